/*
 * Shows a list of import log entries handed in by the caller, under a "LOG - IMPORTAÇÕES" heading,
 * with a single Prosseguir button that closes the dialog. The constructor lays out the widgets and
 * centres the window, and only then loads the Vector into the list. The button, the F6 hook and
 * the F5 hook all end in fechar. fechar disposes the dialog without returning anything to the
 * caller.
 */
package obtanix;

import componente.HotkeyDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

import org.jdesktop.layout.GroupLayout;

public class DlgImportarLOG extends HotkeyDialog {

    private ButtonGroup Group;
    private JButton btnImprimir;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JLabel labTitulo1;
    private JList listRCMS;
    private JPanel pnlCorpo;
    private JRadioButton rdMotorista4;

    /**
     * Splits the content pane: the button bar goes to the BorderLayout South position and the
     * heading with the results list goes to Center. pack then fixes the window size from the
     * layout's preferred sizes.
     */
    private void initComponents() {

        Group = new ButtonGroup();
        rdMotorista4 = new JRadioButton();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        pnlCorpo = new JPanel();
        labTitulo = new JLabel();
        labTitulo1 = new JLabel();
        jPanel1 = new JPanel();
        jScrollPane1 = new JScrollPane();
        listRCMS = new JList();

        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importar RCMSs");

        // A preferred height of 50 makes the South region of the BorderLayout a fixed-height
        // strip, whatever the dialog's height.
        jPanel2.setPreferredSize(new Dimension(100, 50));

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnImprimir.setFont(new Font("Bitstream Vera Sans", 0, 11));
        // Gives the button a keyboard mnemonic on the O key in addition to the F6 hook.
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Prosseguir");
        btnImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);

        jPanel4.setLayout(jPanel4Layout);

        // The separator stretches across the whole bar, while the button stays at its own width on
        // the left and the remaining width becomes a gap.
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(1).add(jPanel4Layout.createSequentialGroup().addContainerGap().add(btnImprimir).addContainerGap(243, Short.MAX_VALUE)).add(2, jSeparator3, -1, 363, Short.MAX_VALUE));

        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(1).add(jPanel4Layout.createSequentialGroup().add(jSeparator3, -2, 10, -2).add(3, 3, 3).add(btnImprimir, -1, -1, Short.MAX_VALUE).addContainerGap()));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);

        jPanel2.setLayout(jPanel2Layout);

        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(1).add(jPanel4, -1, -1, Short.MAX_VALUE));

        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(1).add(jPanel2Layout.createSequentialGroup().add(jPanel4, -2, -1, -2).addContainerGap(-1, Short.MAX_VALUE)));

        getContentPane().add(jPanel2, "South");

        pnlCorpo.setBackground(new Color(255, 255, 255));

        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("LOG - IMPORTAÇÕES");

        labTitulo1.setFont(new Font("Dialog", 1, 14)); // NOI18N
        // The image must be on the classpath. Otherwise getResource yields null, the ImageIcon
        // constructor fails on it, and initComponents aborts.
        labTitulo1.setIcon(new ImageIcon(getClass().getResource("/img/log_rotation.gif"))); // NOI18N

        jPanel1.setBackground(new Color(247, 250, 255));
        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Resultados", 0, 0, new Font("Bitstream Vera Sans", 1, 11)));

        listRCMS.setFont(new Font("Bitstream Vera Sans", 0, 12));
        listRCMS.addKeyListener(new KeyAdapter() {

                public void keyPressed(KeyEvent evt) {
                    listRCMSKeyPressed(evt);
                }
            });

        jScrollPane1.setViewportView(listRCMS);

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);

        jPanel1.setLayout(jPanel1Layout);

        // The scroll pane prefers 305 pixels of width but may grow without limit, so the list
        // takes any extra width the dialog is given.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(1).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jScrollPane1, -1, 305, Short.MAX_VALUE).addContainerGap()));

        // The same holds vertically: 128 pixels preferred and unbounded growth.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(1).add(jPanel1Layout.createSequentialGroup().add(jScrollPane1, -1, 128, Short.MAX_VALUE).addContainerGap()));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);

        pnlCorpo.setLayout(pnlCorpoLayout);

        // The heading and the icon share a row above the results panel. A stretchable gap with a
        // preferred width of 188 pixels pushes the icon to the right edge.
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(1).add(2, pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(2).add(1, jPanel1, -1, -1, Short.MAX_VALUE).add(pnlCorpoLayout.createSequentialGroup().add(labTitulo).addPreferredGap(0, 188, Short.MAX_VALUE).add(labTitulo1))).addContainerGap()));

        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(1).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(1).add(labTitulo, -2, 26, -2).add(labTitulo1)).addPreferredGap(0).add(jPanel1, -1, -1, Short.MAX_VALUE).addContainerGap()));

        getContentPane().add(pnlCorpo, "Center");

        pack();
    }

    private void listRCMSKeyPressed(KeyEvent evt) {
    }

    private void btnImprimirActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Closes directly. Given the current button handler, this ends the same way as the F6 path.
     */
    protected void eventoF5() {
        fechar();
    }

    protected void eventoF6() {
        // Delegates to the button handler rather than to fechar, so any change to what Prosseguir
        // does also applies to F6.
        btnImprimirActionPerformed(null);
    }

    /**
     * centralizar runs after initComponents has packed the window, so it centres the final size.
     * The items arrive afterwards and do not resize the window, so long lists scroll inside the
     * pane.
     */
    public DlgImportarLOG(Vector itens) {
        initComponents();
        centralizar();
        // The list shows the Vector's elements in order, each as rendered by the list's default
        // renderer.
        listRCMS.setListData(itens);
    }

    /**
     * Only disposes the window: no selection or result is handed back.
     */
    private void fechar() {
        this.dispose();
    }
}
