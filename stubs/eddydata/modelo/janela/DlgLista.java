/* Replacement for the maker's library class eddydata.modelo.janela.DlgLista (not available): written from its callers. */
package eddydata.modelo.janela;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
 * Lets the user pick one item of a list: OK (or a double click) hands the index
 * of the item to the callback; Cancelar (or closing the window) hands -1.
 */
public class DlgLista extends JDialog {

    public interface Callback {

        void acao(int indice);
    }

    private final JList lista;
    private final Callback callback;
    private boolean respondido;

    public DlgLista(Frame parent, boolean modal, ListModel modelo, Callback callback, String titulo) {
        super(parent, titulo, modal);
        this.callback = callback;
        lista = new JList(modelo);
        lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        if (modelo.getSize() > 0) {
            lista.setSelectedIndex(0);
        }
        lista.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() == 2) {
                    responder(lista.getSelectedIndex());
                }
            }
        });
        JButton ok = new JButton("OK");
        ok.addActionListener(e -> responder(lista.getSelectedIndex()));
        JButton cancelar = new JButton("Cancelar");
        cancelar.addActionListener(e -> responder(-1));
        JPanel botoes = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        botoes.add(ok);
        botoes.add(cancelar);
        getContentPane().add(new JScrollPane(lista), BorderLayout.CENTER);
        getContentPane().add(botoes, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(ok);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosed(java.awt.event.WindowEvent e) {
                responder(-1);
            }
        });
        setSize(400, 300);
        setLocationRelativeTo(parent);
    }

    private void responder(int indice) {
        if (!respondido) {
            respondido = true;
            callback.acao(indice);
        }
        dispose();
    }
}
