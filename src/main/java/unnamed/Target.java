package unnamed;

/** What a screen of the wallet hears from the kred service: its connection, requests, refreshes and errors. */
public interface Target {

    void onError(ErrorCode errorCode, String message, Runnable errorCallback);

    void onRefresh();

    void onRequest(CallRequest request);

    void onFailure(ErrorCode errorCode);

    void onConnect();

    void onDisconnect();
}
