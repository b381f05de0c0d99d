/*
 * Maps a URL to the name of the file it is stored under.
 */
package app.image;

public interface FileNameProvider {
	String getFileName(String url);
}
