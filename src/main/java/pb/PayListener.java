package pb;

/** Told how a WeChat payment ended. */
public interface PayListener {
    void onSuccess();

    void onFail(int errorCode, String errorMsg);

    void onCancel();
}
