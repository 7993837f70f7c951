package app.velrara.images;

/**
 * Marks the object told about a data download; PartsDownloader reports to it.
 */
public interface DownloadListener {
}
