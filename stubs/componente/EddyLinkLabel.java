/* Replacement for the maker's library class componente.EddyLinkLabel (not available): written from its callers. */
package componente;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import javax.swing.JLabel;

/** A label used as a link or button: hand cursor; callers act on its mouse clicks, which a disabled label ignores. */
public class EddyLinkLabel extends JLabel {

    public EddyLinkLabel() {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        if (isEnabled()) {
            super.processMouseEvent(e);
        }
    }
}
