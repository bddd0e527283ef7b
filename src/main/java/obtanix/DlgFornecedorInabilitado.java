/*
 * Collects a required free-text reason in a dialog and passes it, with an S/N flag taken from a
 * checkbox, to a caller-supplied Callback before disposing itself. The constructor builds the
 * widgets through initComponents. When inabilitacao is true it relabels the text box "Motivo" and
 * hides the checkbox. The Confirmar button and the window's close button both run fechar, which
 * validates the text and records in the fechar field whether the dialog may go away.
 * formWindowClosing reads that field right afterwards to decide whether to veto the close.
 */
package obtanix;

import componente.HotkeyDialog;
import componente.Util;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

public class DlgFornecedorInabilitado extends HotkeyDialog {

    /**
     * Receives the result once the text passes validation: motivo is the text area's content
     * exactly as typed, and valorMercado is "S" or "N".
     */
    public static abstract class Callback {

        public abstract void acao(String motivo, String valorMercado);
    }
    private JButton jButton1;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator1;
    private JTextArea txtMotivo;
    private JLabel lbFonte;
    /**
     * Supplied by the constructor and invoked from fechar only when the text is not blank.
     */
    private Callback callback;
    /**
     * Result of the latest fechar call: true once validation passed, false when the text was
     * blank. formWindowClosing relies on the fechar call it makes just before reading it.
     */
    private boolean fechar;

    /**
     * Creates new form DlgFornecedorInabilitado
     */
    public DlgFornecedorInabilitado(boolean inabilitacao, Callback callback) {
        super(null, true);
        initComponents();
        this.callback = callback;
        // Runs after initComponents, so it replaces the title set there and the dialog is shown
        // with an empty title.
        setTitle("");
        super.centralizar();
        // In inabilitacao mode the checkbox is hidden and starts unselected, so the callback
        // receives "N". Otherwise the label keeps the text "Fonte" and the user may tick the box.
        if (inabilitacao) {
            lbFonte.setText("Motivo");
            chkValor.setVisible(false);
        }
    }

    private void fechar() {
        try {
            // trim only decides whether the input is blank: three spaces are rejected, while "  ok
            // " passes and reaches the callback untrimmed.
            if (txtMotivo.getText().trim().equals("")) {
                Util.mensagemAlerta("Informe um valor!");
                fechar = false;
            } else {
                // The flag is raised before the callback runs. An exception from the callback or
                // from dispose is caught below and leaves fechar true.
                fechar = true;
                // Maps the checkbox to a one-letter flag: ticked gives "S", unticked gives "N".
                String valorMercado = (chkValor.isSelected() ? "S" : "N");
                callback.acao(txtMotivo.getText(), valorMercado);
                remove(this);
                this.dispose();
            }
        } catch (Exception ex) {
        }

    }
    private JCheckBox chkValor;

    /**
     * Builds the label, text area, checkbox and Confirmar button on a white panel, routes both the
     * button and window closing to fechar, and sizes the window with pack.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        jButton1 = new JButton();
        jScrollPane1 = new JScrollPane();
        txtMotivo = new JTextArea();
        lbFonte = new JLabel();
        jSeparator1 = new JSeparator();
        chkValor = new JCheckBox();

        // JDialog applies DISPOSE_ON_CLOSE only after the closing listeners return normally, which
        // is how formWindowClosing can stop the close by throwing.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Motivo de Inabilitação");
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setBackground(new Color(255, 255, 255));

        jButton1.setBackground(new Color(250, 250, 250));
        jButton1.setFont(new Font("Dialog", 0, 11));
        jButton1.setText("Confirmar");
        jButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        txtMotivo.setColumns(20);
        txtMotivo.setRows(5);
        txtMotivo.setName(""); // NOI18N
        jScrollPane1.setViewportView(txtMotivo);

        lbFonte.setFont(new Font("Dialog", 0, 11)); // NOI18N
        lbFonte.setText("Fonte");

        chkValor.setBackground(new Color(255, 255, 255));
        chkValor.setFont(new Font("Dialog", 0, 11));
        chkValor.setText("Valor compatível com mercado");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The label prefers 189 pixels and is followed by a fixed 276-pixel gap, so the text area
        // sets the panel's width. The button is pinned at 107 pixels wide.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jSeparator1)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(lbFonte, GroupLayout.DEFAULT_SIZE, 189, Short.MAX_VALUE)
                                        .addGap(276, 276, 276))
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(jScrollPane1)
                                        .addContainerGap())
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(chkValor)
                                                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE))
                                        .addGap(0, 0, Short.MAX_VALUE)))));
        // The text area's scroll pane is held at 196 pixels tall. The flexible gap before the
        // button takes up any extra height.
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(lbFonte)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 196, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(chkValor)
                        .addGap(5, 5, 5)
                        .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jButton1)
                        .addContainerGap()));

        // The panel is kept at its preferred size, and any extra width goes to the trailing gap
        // rather than to the panel.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE));

        pack();
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Triggered by the window's close button. It runs the same validation and callback as
     * Confirmar, so closing with text present counts as confirming.
     */
    private void formWindowClosing(WindowEvent evt) {
        fechar();

        // aborts the default close while no value was entered
        if (!fechar) {
            throw new RuntimeException("Fechamento cancelado.");
        }
    }
}
