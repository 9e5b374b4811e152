// Stand-in for the web-view plugin's Releasable (not served): an object that lets Dart know it is
// gone.
package kr.co.cyvebex.webviewflutter;

public interface Releasable {
    void release();
}
