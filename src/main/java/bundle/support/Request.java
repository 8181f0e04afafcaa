package bundle.support;

/**
 * 请求（事件或者事件对应的参数)
 */
public final class Request extends BundleHolder {
}
