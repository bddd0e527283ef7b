/* Replacement for the maker's library class componente.HotkeyPanel (not available): written from its callers. */
package componente;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/** A JPanel whose key F12 (pressed while the focus is inside it) calls eventoF12(). */
public class HotkeyPanel extends JPanel {

    public HotkeyPanel() {
        getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_F12, 0), "eventoF12");
        getActionMap().put("eventoF12", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                eventoF12();
            }
        });
    }

    protected void eventoF12() {
    }
}
