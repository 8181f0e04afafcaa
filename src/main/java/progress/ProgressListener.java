package progress;

/**
 * 下载进度
 */
public interface ProgressListener {

    /**
     * @param originalUrl url
     * @param bytesRead 下载了多少字节
     * @param contentLength 总的数据大小
     */
    void onProgress(String originalUrl, long bytesRead, long contentLength);
}
