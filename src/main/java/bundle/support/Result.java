/*
 * Outcome of one request; its only constructor always sets status 1.
 */
package bundle.support;

/**
 * 表示一次请求的结果
 */
public final class Result extends BundleHolder {
    public  final int status;


    public Result(){
        status = 1;
    }

}
