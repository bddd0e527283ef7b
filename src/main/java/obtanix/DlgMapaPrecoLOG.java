/*
 * Shows the outcome of a spreadsheet import as a read-only list of entries, titled with the
 * imported file's name. The constructor builds every widget through initComponents, then fills the
 * title label and the list from its arguments. The Prosseguir button, the overridden eventoF5 hook
 * and the overridden eventoF6 hook all end in fechar, which disposes the window. No value is
 * passed back to the caller.
 */
package obtanix;

import componente.HotkeyDialog;

import java.awt.BorderLayout;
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
import javax.swing.border.TitledBorder;

/**
 * Every widget field stays null until initComponents runs, so code that touches labTitulo or
 * lstImportLOG must run after it.
 */
@SuppressWarnings("serial")
public class DlgMapaPrecoLOG extends HotkeyDialog {

    private ButtonGroup Group;
    private JButton btnImprimir;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JLabel labTitulo1;
    private JList lstImportLOG;
    private JPanel pnlCorpo;
    private JRadioButton rdMotorista4;

    /**
     * Builds two areas: a bottom strip (jPanel2 wrapping jPanel4) placed SOUTH, and a body panel
     * (pnlCorpo) with a title row over the scrolling list placed CENTER. The final pack sizes the
     * window from preferred sizes, so it has to come after every add.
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
        lstImportLOG = new JList<>();
        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // Closing the window from its frame disposes it, the same end state that fechar produces.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importar RCMSs");
        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);
        // The second Font argument is the style: 0 is plain and 1 is bold, as used in the labels
        // below.
        btnImprimir.setFont(new Font("Bitstream Vera Sans", 0, 11));        // NOI18N
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Prosseguir");
        // Routes clicks through btnImprimirActionPerformed, the same method that eventoF6 calls,
        // so both paths behave alike.
        btnImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });
        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));
        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The button sits at the left. The trailing gap of at least 458 px pushes it there as the
        // strip widens, while the separator stretches across the full width from a default of 578
        // px.
        jPanel4Layout.setHorizontalGroup(
                jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().addContainerGap().add(btnImprimir).addContainerGap(458, 32767)).add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 578, 32767));
        // The separator is fixed at 10 px high, followed by a 3 px gap and then the button.
        jPanel4Layout.setVerticalGroup(
                jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(3, 3, 3).add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32767).addContainerGap()));
        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32767));
        // jPanel4 keeps its preferred height at the top, and any extra height in the strip goes to
        // the growable gap below it.
        jPanel2Layout.setVerticalGroup(
                jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel2Layout.createSequentialGroup().add(jPanel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32767)));
        getContentPane().add(jPanel2, BorderLayout.SOUTH);
        pnlCorpo.setBackground(new Color(255, 255, 255));
        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));        // NOI18N
        labTitulo.setText("LOG - IMPORTAÇÕES - Arquivo XLS");
        labTitulo1.setFont(new Font("Dialog", 1, 14));                    // NOI18N
        // The icon must be on the classpath under /img, because a missing resource makes
        // getResource return null and the ImageIcon construction fails.
        labTitulo1.setIcon(new ImageIcon(getClass().getResource("/img/log_rotation.gif"))); 
        jPanel1.setBackground(new Color(247, 250, 255));
        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Resultados", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));        // NOI18N
        lstImportLOG.setFont(new Font("Bitstream Vera Sans", 0, 12));        // NOI18N
        lstImportLOG.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                lstImportLOGKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(lstImportLOG);
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The scrolled list starts at 520 by 314 px and grows with the panel in both directions.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 520, 32767).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 314, 32767).addContainerGap()));
        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The title text is on the left and the icon on the right, with a stretchable gap of at
        // least 324 px between them. The results panel spans the full width beneath.
        pnlCorpoLayout.setHorizontalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING).add(org.jdesktop.layout.GroupLayout.LEADING, jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32767).add(pnlCorpoLayout.createSequentialGroup().add(labTitulo).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 324, 32767).add(labTitulo1))).addContainerGap()));
        pnlCorpoLayout.setVerticalGroup(
                pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING).add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE).add(labTitulo1)).addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED).add(jPanel1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 32767).addContainerGap()));
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        pack();
    }

    private void lstImportLOGKeyPressed(KeyEvent evt) {
    }

    /**
     * Despite the Prosseguir label, proceeding only closes the dialog. The event argument is never
     * read.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * F5 closes the dialog directly, without going through the button handler.
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * Passing null works because the button handler ignores its event.
     */
    @Override
    protected void eventoF6() {
        btnImprimirActionPerformed(null);
    }

    /**
     * Each element of itens becomes one row, shown through the list's default rendering. For
     * example, fileName "dados.xls" produces the title "LOG - IMPORTAÇÕES - Arquivo dados.xls",
     * which replaces the placeholder set in initComponents; that is why initComponents must run
     * first.
     */
    public DlgMapaPrecoLOG(Vector itens, String fileName) {
        initComponents();
        this.centralizar();
        labTitulo.setText("LOG - IMPORTAÇÕES - Arquivo " + fileName);
        lstImportLOG.setListData(itens);
    }

    /**
     * Single exit point for the button, F5, F6 and any other close path, so cleanup added here
     * applies to all of them.
     */
    private void fechar() {
        dispose();
    }
}
