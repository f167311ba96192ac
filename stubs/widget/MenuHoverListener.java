// Stand-in for appcompat's menu hover listener: only the field this app reads.
package widget;

public class MenuHoverListener {
    public Object popup;
}
