// Stand-in for DSBridge's CompletionHandler (DSBridge is not served): takes a Java method's answer to the page.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);
}
