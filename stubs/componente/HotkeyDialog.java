/* Replacement for the maker's library class componente.HotkeyDialog (not available): written from its callers. */
package componente;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/** A JDialog whose keys F5, F6, F7 and F12 call eventoF5(), eventoF6(), eventoF7() and eventoF12(). */
public class HotkeyDialog extends JDialog {

    public HotkeyDialog() {
        this((Frame) null, true);
    }

    public HotkeyDialog(Frame parent, boolean modal) {
        super(parent, modal);
        atalhos();
    }

    public HotkeyDialog(Window parent, boolean modal) {
        super(parent, modal ? DEFAULT_MODALITY_TYPE : ModalityType.MODELESS);
        atalhos();
    }

    protected void eventoF5() {
    }

    protected void eventoF6() {
    }

    protected void eventoF7() {
    }

    protected void eventoF12() {
    }

    /** Centres the dialog on the screen. */
    public void centralizar() {
        setLocationRelativeTo(null);
    }

    // Only the keys whose method a subclass overrides are bound, so that the
    // subclasses that bind the F keys themselves keep their own actions.
    private void atalhos() {
        int[] teclas = {KeyEvent.VK_F5, KeyEvent.VK_F6, KeyEvent.VK_F7, KeyEvent.VK_F12};
        for (final int tecla : teclas) {
            final String nome = "eventoF" + (tecla - KeyEvent.VK_F1 + 1);
            if (!sobrescrito(nome)) {
                continue;
            }
            getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(tecla, 0), nome);
            getRootPane().getActionMap().put(nome, new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    switch (tecla) {
                        case KeyEvent.VK_F5: eventoF5(); break;
                        case KeyEvent.VK_F6: eventoF6(); break;
                        case KeyEvent.VK_F7: eventoF7(); break;
                        default: eventoF12();
                    }
                }
            });
        }
    }

    private boolean sobrescrito(String metodo) {
        for (Class<?> c = getClass(); c != HotkeyDialog.class; c = c.getSuperclass()) {
            try {
                c.getDeclaredMethod(metodo);
                return true;
            } catch (NoSuchMethodException e) {
            }
        }
        return false;
    }
}
