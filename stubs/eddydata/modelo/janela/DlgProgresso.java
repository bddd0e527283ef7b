/* Replacement for the maker's library class eddydata.modelo.janela.DlgProgresso (not available): written from its callers. */
package eddydata.modelo.janela;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A small modeless window with a message (getLabel) and a progress bar, shown
 * while a long task runs; the task moves the bar and disposes the window.
 */
public class DlgProgresso extends JDialog {

    private final JLabel label = new JLabel("Aguarde...");
    private final JProgressBar barra = new JProgressBar();

    public DlgProgresso(Frame parent) {
        super(parent, "Aguarde", false);
        iniciar(0, 0);
    }

    public DlgProgresso(Dialog parent, int minimo, int maximo) {
        super(parent, "Aguarde", false);
        iniciar(minimo, maximo);
    }

    private void iniciar(int minimo, int maximo) {
        barra.setMinimum(minimo);
        barra.setMaximum(maximo);
        barra.setStringPainted(true);
        JPanel painel = new JPanel(new BorderLayout(0, 8));
        painel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        painel.add(label, BorderLayout.NORTH);
        painel.add(barra, BorderLayout.CENTER);
        setContentPane(painel);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setSize(400, 110);
        setLocationRelativeTo(getParent());
    }

    public JLabel getLabel() {
        return label;
    }

    public void setMinProgress(int minimo) {
        barra.setMinimum(minimo);
    }

    public void setMaxProgress(int maximo) {
        barra.setMaximum(maximo);
    }

    public int getMaxProgress() {
        return barra.getMaximum();
    }

    public void setProgress(int valor) {
        barra.setValue(valor);
        barra.paintImmediately(barra.getVisibleRect());
    }

    public void setIndeterminado(boolean indeterminado) {
        barra.setIndeterminate(indeterminado);
        barra.setStringPainted(!indeterminado);
    }
}
