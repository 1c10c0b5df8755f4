/*
 * Callback that receives the position of a clicked item.
 */
package com.mivorio.dev628990.app738686;

public interface OnItemClickListener
{
	void onItemClick(int index);
}
