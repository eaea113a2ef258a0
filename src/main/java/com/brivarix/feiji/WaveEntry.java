/*
 * Plain record of three ints with no behaviour.
 */
package com.brivarix.feiji;

/**
 * One line of the story dialog: side 0 is the left speaker, speaker picks the portrait and line
 * the text.
 */
class WaveEntry {
	public int side;
	public int speaker;
	public int line;
}
