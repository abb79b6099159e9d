/*
 * Maps a src attribute value to an image resource id; PicSub treats 0 as no image.
 */
package jp.caltabex.utility.xmlscenarioparser;

public abstract class ImageResourceListener {
	abstract public int getImageResource(String id);
}
