/*
 * Gathers filters for a price-consultation report (material, supplier, destination and an optional
 * date period), turns them into one SQL query and passes it to RptConsultaPrecos. The constructor
 * builds the form, then fills the supplier and destination combos from the database. While
 * filling, it records each id's combo position in ht1 and ht2, so the search dialogs can select an
 * entry by id. The checkbox handlers switch between material mode and supplier mode and enable the
 * matching inputs. ok() checks the period, picks a query from the checked boxes, appends a date or
 * year condition, shows the report and disposes the dialog.
 */
package obtanix;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import comum.DlgBuscaDestino;
import comum.DlgBuscaMaterial;

import eddydata.sql.Valor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;

/**
 * eventoF5, eventoF6 and eventoF7 below call the same methods as the buttons whose labels start
 * with F5, F6 and F7.
 */
public class RltConsultaPrecos extends HotkeyDialog {

    // id do fornecedor -> índice no combo de fornecedores
    private Hashtable ht1 = new Hashtable();
    // id do destino -> índice no combo de destinos
    private Hashtable ht2 = new Hashtable();
    /**
     * Id of the material picked through DlgBuscaMaterial; null means no material is chosen, and
     * ok() rejects that wherever a material is required. Only the two material-search callbacks
     * set or clear it, and they update txtMateriais and txtDescMaterial in the same step.
     */
    private String id_material = null;
    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private EddyLinkLabel lblBuscarDestino;
    private EddyLinkLabel lblBuscarFornecedor;
    private EddyLinkLabel lblBuscarFornecedor1;
    private JPanel pnlCorpo;
    /**
     * When checked, ok() adds the destination selected in txtDestino to the query and drops the
     * exercise-year filter unless a valid period is typed.
     */
    private JCheckBox rdDestino;
    /**
     * Supplier mode: ok() filters OBTANIX_COTACAO rows by the supplier selected in
     * txtFornecedores, and this flag is also passed to RptConsultaPrecos.
     */
    private JCheckBox rdFornecedor;
    /**
     * Material mode, which is checked at start; its handler and the Fornecedor handler uncheck one
     * box when the other is checked.
     */
    private JCheckBox rdMaterial;
    private JRadioButton rdMotorista4;
    /**
     * Start of the optional period; ok() decides whether a period was given only through
     * Util.isDate on this text and on txtDataPeriodo2.
     */
    private EddyFormattedTextField txtDataPeriodo1;
    private EddyFormattedTextField txtDataPeriodo2;
    /**
     * Read-only material name, filled by the material-search callbacks and copied into the report
     * title.
     */
    private JTextField txtDescMaterial;
    /**
     * Holds Valor items whose value is ID_DESTINO and whose alias is the name; ok() casts
     * getSelectedItem() to Valor to read both.
     */
    private JComboBox txtDestino;
    /**
     * Holds Valor items whose value is id_fornecedor and whose alias is the supplier name, in the
     * order loaded by preencherComboFornecedor.
     */
    private JComboBox txtFornecedores;
    /**
     * Typed material code; pressing Enter looks it up by id, but ok() reads id_material, not this
     * text.
     */
    private JTextField txtMateriais;
    /**
     * Supplies the database connection for the combo queries, the search dialogs and the report.
     */
    private Acesso acesso;

    /**
     * Same action as the F7 Visualizar button: runs ok(true), which builds the query and shows the
     * report.
     */
    protected void eventoF7() {
        this.ok(true);
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {//GEN-BEGIN:initComponents
        // Lays the dialog out in three BorderLayout regions: the header panel in the north, the
        // button bar in the south and the filter panel pnlCorpo in the center. The size set by
        // pack() at the end is replaced by the fixed size from centralizar_form in the
        // constructor.
        Group = new ButtonGroup();
        rdMotorista4 = new javax.swing.JRadioButton();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel8 = new javax.swing.JLabel();
        txtFornecedores = new javax.swing.JComboBox();
        lblBuscarFornecedor = new componente.EddyLinkLabel();
        jSeparator2 = new javax.swing.JSeparator();
        rdFornecedor = new javax.swing.JCheckBox();
        rdMaterial = new javax.swing.JCheckBox();
        jLabel9 = new javax.swing.JLabel();
        lblBuscarFornecedor1 = new componente.EddyLinkLabel();
        txtDescMaterial = new javax.swing.JTextField();
        txtMateriais = new javax.swing.JTextField();
        lblBuscarDestino = new componente.EddyLinkLabel();
        jLabel10 = new javax.swing.JLabel();
        txtDestino = new javax.swing.JComboBox();
        txtDataPeriodo2 = new EddyFormattedTextField();
        jLabel7 = new javax.swing.JLabel();
        txtDataPeriodo1 = new EddyFormattedTextField();
        rdDestino = new javax.swing.JCheckBox();
        jLabel11 = new javax.swing.JLabel();

        Group.add(rdMotorista4);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(249, 250, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("Consulta de Preços");

        jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));
        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 246, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel2))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 108, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel6)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel2)))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        btnVisualizar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 414, Short.MAX_VALUE)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(btnImprimir)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnVisualizar)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(btnCancelar)
                        .addContainerGap(139, Short.MAX_VALUE)))
            )
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnVisualizar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 25, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(9, 9, 9))
        );
        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(249, 250, 255));
        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
        jLabel8.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel8.setForeground(new java.awt.Color(153, 0, 0));
        jLabel8.setText("Fornecedor:");

        txtFornecedores.setBackground(new java.awt.Color(250, 250, 255));
        txtFornecedores.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        txtFornecedores.setForeground(new java.awt.Color(0, 0, 102));
        // Starts disabled because material mode is the default; the Fornecedor and Material
        // checkbox handlers turn it on and off.
        txtFornecedores.setEnabled(false);
        txtFornecedores.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                txtFornecedoresItemStateChanged(evt);
            }
        });

        lblBuscarFornecedor.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lupa_16.png")));
        lblBuscarFornecedor.setOpaque(false);
        lblBuscarFornecedor.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarFornecedorMouseClicked(evt);
            }
        });

        jSeparator2.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator2.setForeground(new java.awt.Color(183, 206, 228));
        rdFornecedor.setBackground(new java.awt.Color(249, 250, 255));
        rdFornecedor.setFont(new java.awt.Font("SansSerif", 0, 11));
        rdFornecedor.setText("Fornecedor");
        rdFornecedor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdFornecedorActionPerformed(evt);
            }
        });

        rdMaterial.setBackground(new java.awt.Color(249, 250, 255));
        rdMaterial.setFont(new java.awt.Font("SansSerif", 0, 11));
        // Material mode is preselected, so if no box is changed ok() takes its material-only
        // branch and needs id_material.
        rdMaterial.setSelected(true);
        rdMaterial.setText("Material");
        rdMaterial.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdMaterialActionPerformed(evt);
            }
        });

        jLabel9.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel9.setForeground(new java.awt.Color(153, 0, 0));
        jLabel9.setText("Material:");

        lblBuscarFornecedor1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lupa_16.png")));
        lblBuscarFornecedor1.setOpaque(false);
        lblBuscarFornecedor1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarFornecedor1MouseClicked(evt);
            }
        });

        // Not editable: its text comes only from the material-search callback.
        txtDescMaterial.setEditable(false);
        // Only the Enter key, checked in txtMateriaisKeyReleased, starts a lookup; other keys only
        // edit the code.
        txtMateriais.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                txtMateriaisKeyReleased(evt);
            }
        });

        lblBuscarDestino.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lupa_16.png")));
        lblBuscarDestino.setOpaque(false);
        lblBuscarDestino.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarDestinoMouseClicked(evt);
            }
        });

        jLabel10.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel10.setForeground(new java.awt.Color(153, 0, 0));
        jLabel10.setText("Destino:");

        txtDestino.setBackground(new java.awt.Color(250, 250, 255));
        txtDestino.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        txtDestino.setForeground(new java.awt.Color(0, 0, 102));
        // Disabled until the Destino box is checked.
        txtDestino.setEnabled(false);
        txtDestino.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                txtDestinoItemStateChanged(evt);
            }
        });

        txtDataPeriodo2.setForeground(new java.awt.Color(0, 0, 255));
        txtDataPeriodo2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        // The mask sets the layout of the text to two, two and four digits; validity is still
        // decided later by Util.isDate.
        txtDataPeriodo2.setMask("##/##/####");
        txtDataPeriodo2.setName("");
        txtDataPeriodo2.setPreferredSize(new java.awt.Dimension(55, 40));

        jLabel7.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel7.setText("à");

        txtDataPeriodo1.setForeground(new java.awt.Color(0, 0, 255));
        txtDataPeriodo1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtDataPeriodo1.setMask("##/##/####");
        txtDataPeriodo1.setName("");

        rdDestino.setBackground(new java.awt.Color(249, 250, 255));
        rdDestino.setFont(new java.awt.Font("SansSerif", 0, 11));
        rdDestino.setText("Destino");
        rdDestino.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdDestinoActionPerformed(evt);
            }
        });

        jLabel11.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel11.setForeground(new java.awt.Color(153, 0, 0));
        jLabel11.setText("Período:");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 82, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(10, 10, 10)
                .add(rdMaterial)
                .add(0, 0, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel8)
                .add(18, 18, 18)
                .add(lblBuscarFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, txtFornecedores, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtMateriais, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 101, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtDescMaterial))
                    .add(txtDestino, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(rdDestino)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel9)
                                .add(16, 16, 16)
                                .add(lblBuscarFornecedor1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(rdFornecedor)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel10)
                                .add(18, 18, 18)
                                .add(lblBuscarDestino, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel11)
                                .add(44, 44, 44)
                                .add(txtDataPeriodo1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 84, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(jLabel7)
                                .add(12, 12, 12)
                                .add(txtDataPeriodo2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 88, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                        .add(0, 123, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(rdMaterial)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(jLabel9)
                    .add(lblBuscarFornecedor1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtDescMaterial, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtMateriais, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(rdFornecedor)
                .add(1, 1, 1)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(1, 1, 1)
                        .add(jLabel8))
                    .add(lblBuscarFornecedor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtFornecedores, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(24, 24, 24)
                .add(rdDestino)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(lblBuscarDestino, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel10))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(txtDestino, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 48, Short.MAX_VALUE)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtDataPeriodo1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 22, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtDataPeriodo2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 23, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel7)
                    .add(jLabel11))
                .add(50, 50, 50))
        );
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }//GEN-END:initComponents

    /**
     * Opens the supplier search; a pick selects the matching combo entry through ht1.
     */
    private void lblBuscarFornecedorMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscarFornecedorMouseClicked
        buscarFornecedor();
    }//GEN-LAST:event_lblBuscarFornecedorMouseClicked

    private void txtFornecedoresItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_txtFornecedoresItemStateChanged
}//GEN-LAST:event_txtFornecedoresItemStateChanged

    /**
     * Visualizar button: runs ok(true), the same path as eventoF7.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnVisualizarActionPerformed
        this.ok(true);
    }//GEN-LAST:event_btnVisualizarActionPerformed

    /**
     * Cancel closes the dialog through fechar() without running any query.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        this.fechar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Imprimir button: runs ok(false), the same path as eventoF6.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        this.ok(false);
    }//GEN-LAST:event_btnImprimirActionPerformed

    /**
     * Checking Fornecedor switches to supplier mode: the combo is turned on, the material code is
     * turned off and Material is unchecked. Unchecking turns the combo off and returns to material
     * mode only when Destino is unchecked. With Destino checked, neither Material nor Fornecedor
     * stays checked, and ok() then falls to its last branch, which needs id_material.
     */
    private void rdFornecedorActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdFornecedorActionPerformed
        if (rdFornecedor.isSelected()) {
            txtFornecedores.setEnabled(true);
            txtMateriais.setEnabled(false);
            rdMaterial.setSelected(false);
        } else {
            txtFornecedores.setEnabled(false);
            if (!rdDestino.isSelected()) {
                txtMateriais.setEnabled(true);
                rdMaterial.setSelected(true);
            }
        }
}//GEN-LAST:event_rdFornecedorActionPerformed

    /**
     * The reverse of the supplier handler: unchecking Material forces supplier mode and checking
     * it forces material mode, so after this handler runs exactly one of the two boxes is checked.
     */
    private void rdMaterialActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdMaterialActionPerformed
        if (!rdMaterial.isSelected()) {
            txtFornecedores.setEnabled(true);
            txtMateriais.setEnabled(false);
            rdFornecedor.setSelected(true);
        } else {
            txtFornecedores.setEnabled(false);
            txtMateriais.setEnabled(true);
            rdFornecedor.setSelected(false);
        }
}//GEN-LAST:event_rdMaterialActionPerformed

    /**
     * Material search opened from the magnifier icon next to the Material label. The callback
     * either stores the chosen material's id and name, or on null clears id_material and both text
     * fields, so the three values stay in agreement.
     */
    private void lblBuscarFornecedor1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscarFornecedor1MouseClicked
        DlgBuscaMaterial dlg = new DlgBuscaMaterial(acesso.getConexao(), Global.id_estoque, -1, false,
                new DlgBuscaMaterial.Callback() {

                    public void acao(DlgBuscaMaterial.Material m) {
                        if (m == null) {
                            id_material = null;
                            txtDescMaterial.setText("");
                            txtMateriais.setText("");
                        } else {
                            txtDescMaterial.setText(m.getNome());
                            id_material = m.getId_material();
                            txtMateriais.setText(id_material);
                        }
                    }
                }, Global.exercicio, Global.Orgao.id, false, false, null, false, false);
        // Starts the material search with an empty term.
        dlg.buscar("");
    }//GEN-LAST:event_lblBuscarFornecedor1MouseClicked

    /**
     * Enter in the code field runs the same material search by the typed id through buscarPorId.
     * The callback then replaces txtMateriais with the material's own id, or clears it on a null
     * result.
     */
    private void txtMateriaisKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtMateriaisKeyReleased
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            DlgBuscaMaterial dlg = new DlgBuscaMaterial(acesso.getConexao(), Global.id_estoque, -1, false,
                    new DlgBuscaMaterial.Callback() {

                        public void acao(DlgBuscaMaterial.Material m) {
                            if (m == null) {
                                id_material = null;
                                txtDescMaterial.setText("");
                                txtMateriais.setText("");
                            } else {
                                txtDescMaterial.setText(m.getNome());
                                id_material = m.getId_material();
                                txtMateriais.setText(id_material);
                            }
                        }
                    }, Global.exercicio, Global.Orgao.id, false, false, null, false, false);
            dlg.buscarPorId(txtMateriais.getText());
        }
    }//GEN-LAST:event_txtMateriaisKeyReleased

    /**
     * Opens the destination search; a pick selects the matching combo entry through ht2.
     */
    private void lblBuscarDestinoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscarDestinoMouseClicked
        buscarDestino();
}//GEN-LAST:event_lblBuscarDestinoMouseClicked

    private void txtDestinoItemStateChanged(ItemEvent evt) {//GEN-FIRST:event_txtDestinoItemStateChanged
}//GEN-LAST:event_txtDestinoItemStateChanged

    /**
     * Checking Destino turns on the destination combo and leaves the material code enabled only in
     * material mode. Unchecking turns the combo off, makes the code field editable and enables the
     * Material box. It does not change which of Material or Fornecedor is checked.
     */
    private void rdDestinoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_rdDestinoActionPerformed
        if (rdDestino.isSelected()) {
            txtDestino.setEnabled(true);
            txtMateriais.setEnabled(rdMaterial.isSelected());
        } else {
            txtDestino.setEnabled(false);
            txtMateriais.setEditable(true);
            rdMaterial.setEnabled(true);
        }
}//GEN-LAST:event_rdDestinoActionPerformed

    /**
     * Same as the F5 Cancelar button: closes without running a query.
     */
    protected void eventoF5() {
        this.fechar();
    }

    /**
     * Same as the F6 Imprimir button: runs ok(false).
     */
    protected void eventoF6() {
        this.ok(false);
    }

    /** Creates new form RltConsultaPrecos */
    public RltConsultaPrecos(Acesso acesso) {
        // Passes null and true to HotkeyDialog. initComponents must run before the fill methods,
        // because they add items to combos it creates. A database failure in either fill method
        // surfaces here as a RuntimeException, so no dialog is returned.
        super(null, true);
        this.acesso = acesso;
        initComponents();
        centralizar_form();
        this.preencherComboFornecedor();
        this.preencherComboDestino();
    }

    /**
     * Opens DlgBuscaFornecedor for Global.Orgao.id. The chosen supplier's id becomes a combo
     * position through ht1, which was built in the same order as the combo items. A null choice
     * leaves the current selection unchanged.
     */
    private void buscarFornecedor() {
        DlgBuscaFornecedor dlg = new DlgBuscaFornecedor(acesso.getConexao(), Global.Orgao.id, new DlgBuscaFornecedor.Callback() {

            public void acao(DlgBuscaFornecedor.Fornecedor fornecedor) {
                if (fornecedor != null) {
                    // Example: if the third row loaded had id 42, ht1 maps 42 to 2 and the combo's
                    // third item is selected.
                    txtFornecedores.setSelectedIndex((Integer) ht1.get(fornecedor.id_fornecedor));
                }
            }
        }, null, "Busca de Fornecedor");
        dlg.setVisible(true);
    }

    /**
     * Same pattern as buscarFornecedor, for destinations: the picked id_destino is turned into a
     * combo position through ht2.
     */
    private void buscarDestino() {
        DlgBuscaDestino dlg = new DlgBuscaDestino(acesso, new DlgBuscaDestino.Callback() {

            public void acao(DlgBuscaDestino.Destino destino) {
                if (destino != null) {
                    txtDestino.setSelectedIndex((Integer) ht2.get(destino.id_destino));
                }
            }
        }, "Busca de destino");
        dlg.setVisible(true);
    }

    /**
     * Loads the current órgão's suppliers, ordered by name. Each row becomes a Valor (alias is the
     * name, value is the id) added to the combo, and ht1 records id to position. The counter i
     * starts at 0 and goes up once per added item, so each stored index equals the item's position
     * in the combo, provided nothing else adds items to this combo.
     */
    private void preencherComboFornecedor() {
        try {
            String sql = "SELECT id_fornecedor, nome FROM fornecedor where id_orgao=" + Util.quotarStr(Global.Orgao.id) + " order by nome";
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            int i = 0;
            while (qry.next()) {
                Valor valor = new Valor();
                valor.setAlias(qry.getString(2));
                valor.setValor(qry.getObject(1));
                txtFornecedores.addItem(valor);
                // qry.getInt(1) is autoboxed to an Integer key, so a lookup in ht1 finds it only
                // with an Integer key of the same value.
                this.ht1.put(qry.getInt(1), i++);
            }
            // Closing the Statement also closes its ResultSet under JDBC rules.
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure is printed and rethrown unchecked, which aborts the constructor.
            throw new RuntimeException(e);
        }
        // Preselects the first supplier by name, so supplier mode works without a search.
        txtFornecedores.setSelectedIndex(0);
    }

    /**
     * Disposes the dialog; the window's close box does the same through DISPOSE_ON_CLOSE.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Loads only destinations that have at least one ESTOQUE_DESTINO_ALMOXARIFADO row. DISTINCT
     * merges a destination linked to several such rows into one item, which keeps ht2's positions
     * equal to the combo's item positions. The query is not filtered by órgão.
     */
    private void preencherComboDestino() {
        try {
            String sql = "SELECT DISTINCT D.ID_DESTINO, D.NOME FROM ESTOQUE_DESTINO D"
                    + " INNER JOIN ESTOQUE_DESTINO_ALMOXARIFADO DA ON DA.ID_DESTINO = D.ID_DESTINO"
                    + " ORDER BY D.NOME";
            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);
            int i = 0;
            while (qry.next()) {
                Valor valor = new Valor();
                valor.setAlias(qry.getString(2));
                valor.setValor(qry.getObject(1));
                txtDestino.addItem(valor);
                // Same id-to-position mapping as ht1, with an autoboxed Integer key from
                // ID_DESTINO.
                this.ht2.put(qry.getInt(1), i++);
            }
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        // Preselects the first destination by name, so Destino can be used without a search.
        txtDestino.setSelectedIndex(0);
    }

    /**
     * Sets a fixed 480x450 size and centers the dialog on screen. On a 1366x768 screen,
     * x=(1366-480)/2=443 and y=(768-450)/2=159. The int cast applies before the division by 2, so
     * the division is integer.
     */
    public void centralizar_form() {
        setSize(480, 450);
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * Builds the query and shows the report. It returns early, leaving the dialog open, when only
     * one period field is valid or a required material is missing; otherwise it reaches fechar(),
     * even after an exception. The branches are tested in order: Destino+Material,
     * Destino+Fornecedor, Fornecedor alone, and otherwise material alone.
     */
    private void ok(Boolean visualizar) {
        String sql = "";
        String titulo = "";
        String cond_extra = "";

        try {

            // If either field holds a valid date, both must. For example, a valid start with an
            // empty end shows the "Data final" alert and returns before fechar().
            if ((Util.isDate(txtDataPeriodo1.getText()) || Util.isDate(txtDataPeriodo2.getText()))) {
                if (!Util.isDate(txtDataPeriodo1.getText())) {
                    Util.mensagemAlerta("Data inicial não é válida!");
                    return;
                }
                if (!Util.isDate(txtDataPeriodo2.getText())) {
                    Util.mensagemAlerta("Data final não é válida!");
                    return;
                }
                // The leading "\n" puts cond_extra on its own SQL line, which keeps it out of any
                // "--" line comment left at the end of the base query.
                cond_extra += "\nAND LC.DATA BETWEEN " + Util.parseSqlDate(txtDataPeriodo1.getText()) + " AND " + Util.parseSqlDate(txtDataPeriodo2.getText());
            } else {
                // With no period, the filter is the year of LC.DATA equal to Global.exercicio; the
                // report call below appends it only when Destino is unchecked.
                cond_extra += " AND EXTRACT(YEAR FROM LC.DATA) = " + Global.exercicio;
            }


            // Destination plus material: requires id_material, then looks up the modality to
            // choose between two price sources.
            if (rdDestino.isSelected() && rdMaterial.isSelected()) {
                if (id_material == null) {
                    Util.mensagemAlerta("Selecione o material ou fornecedor!");
                    return;
                }

                // Preparar sql conforme modalidade
                int modalidade = 0;
                // Reads LC.ID_MODALIDADE for the chosen destination and material among
                // OBTANIX_COTACAO rows whose VENCEDOR is '2'. The parts after "--" are SQL line
                // comments, so the year and órgão conditions have no effect; each "\n" ends the
                // comment, so the next condition still applies.
                try {
                    String sql_modalidade = ""
                            + "SELECT DISTINCT LC.ID_MODALIDADE \n"
                            + "FROM RCMS AS RC \n"
                            + "INNER JOIN ESTOQUE_DESTINO AS ED ON ED.ID_DESTINO = RC.ID_DESTINO \n"
                            + "INNER JOIN OBTANIX_PROCESSO AS LP ON LP.PROCESSO = RC.ID_PROCESSO \n"
                            + "INNER JOIN CONTABIL_CONTRATO AS LCT ON LCT.ID_PROCESSO = RC.ID_PROCESSO \n"
                            + "AND LCT.ID_CONTRATO = RC.ID_CONTRATO AND LCT.ID_MODALIDADE = RC.ID_MODALIDADE \n"
                            + "AND LCT.ID_ORGAO = RC.ID_ORGAO \n"
                            + "INNER JOIN OBTANIX_COTACAO AS LC ON LC.ID_PROCESSO = LP.ID_PROCESSO \n"
                            + "AND LC.ID_MODALIDADE = lp.ID_MODALIDADE AND LC.ID_ORGAO = lp.ID_ORGAO \n"
                            + "AND LC.ID_EXERCICIO = lp.ID_EXERCICIO \n"
                            + "INNER JOIN FORNECEDOR AS F ON F.ID_FORNECEDOR = LCT.ID_FORNECEDOR \n"
                            + "INNER JOIN OBTANIX_PROCESSO_ITEM AS LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO \n"
                            + "AND LC.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM AND LPI.ID_MODALIDADE = lp.ID_MODALIDADE \n"
                            + "AND LPI.ID_ORGAO = lp.ID_ORGAO AND LPI.ID_EXERCICIO = lp.ID_EXERCICIO \n"
                            + "INNER JOIN ESTOQUE_MATERIAL AS EM ON EM.ID_MATERIAL = LPI.ID_MATERIAL \n"
                            + "AND LC.ID_EXERCICIO = LP.ID_EXERCICIO AND LC.ID_ORGAO = LP.ID_ORGAO AND LC.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                            + "WHERE ED.ID_DESTINO = " + ((Valor) this.txtDestino.getSelectedItem()).getValor() + "\n"
                            + " --AND RC.ID_EXERCICIO = " + Global.exercicio + "\n"
                            + " AND EM.ID_MATERIAL = " + id_material + "\n"
                            + " --AND RC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + " AND LC.VENCEDOR LIKE '2' ";
                    ResultSet rs = acesso.createStatement().executeQuery(sql_modalidade);
                    // Only the first row is read; if several modalities match, whichever the
                    // database returns first is used, since the query has no ORDER BY.
                    if (rs.next()) {
                        modalidade = rs.getInt(1);
                    }
                    rs.close();

                } catch (Exception e) {
                }

                // A failed lookup is swallowed and an empty result leaves modalidade at 0, so both
                // cases use the else query; only the value 7 selects the OBTANIX_PREGAO_NEGOCIACAO
                // variant.
                if (modalidade == 7) {
                    // This variant takes the price from LPN.VALOR_UNITARIO, has no LC.VENCEDOR
                    // filter, and keeps only RCMS rows whose EXCLUIDA is null or 'N'. There is no
                    // WHERE: the destination, material, órgão and EXCLUIDA conditions extend the
                    // last JOIN's ON clause, which filters inner joins the same way, and
                    // cond_extra's leading AND continues that clause.
                    sql = "\nSELECT DISTINCT F.NOME, LPN.VALOR_UNITARIO, LP.PROCESSO, ED.NOME AS DESTINO \n"
                            + "FROM RCMS AS RC \n"
                            + "INNER JOIN ESTOQUE_DESTINO AS ED ON ED.ID_DESTINO = RC.ID_DESTINO \n"
                            + "INNER JOIN OBTANIX_PROCESSO AS LP ON LP.PROCESSO = RC.ID_PROCESSO \n"
                            + "INNER JOIN CONTABIL_CONTRATO AS LCT ON LCT.ID_PROCESSO = RC.ID_PROCESSO \n"
                            + "AND LCT.ID_CONTRATO = RC.ID_CONTRATO AND LCT.ID_MODALIDADE = RC.ID_MODALIDADE \n"
                            + "AND LCT.ID_ORGAO = RC.ID_ORGAO \n"
                            + "INNER JOIN OBTANIX_COTACAO AS LC ON LC.ID_PROCESSO = LP.ID_PROCESSO \n"
                            + "AND LC.ID_MODALIDADE = lp.ID_MODALIDADE AND LC.ID_ORGAO = lp.ID_ORGAO \n"
                            + "AND LC.ID_EXERCICIO = lp.ID_EXERCICIO \n"
                            + "INNER JOIN FORNECEDOR AS F ON F.ID_FORNECEDOR = LCT.ID_FORNECEDOR \n"
                            + "INNER JOIN OBTANIX_PROCESSO_ITEM AS LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO \n"
                            + "AND LPI.ID_MODALIDADE = lp.ID_MODALIDADE \n"
                            + "AND LPI.ID_ORGAO = lp.ID_ORGAO AND LPI.ID_EXERCICIO = lp.ID_EXERCICIO \n"
                            + "INNER JOIN ESTOQUE_MATERIAL AS EM ON EM.ID_MATERIAL = LPI.ID_MATERIAL \n"
                            + "INNER JOIN OBTANIX_PREGAO_NEGOCIACAO AS LPN ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                            + "AND ED.ID_DESTINO = " + ((Valor) this.txtDestino.getSelectedItem()).getValor() + "\n"
                            + "-- AND RC.ID_EXERCICIO = " + Global.exercicio + "\n"
                            + " AND EM.ID_MATERIAL = " + id_material + "\n"
                            + " AND RC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + " AND (RC.EXCLUIDA IS NULL OR RC.EXCLUIDA = 'N')";
                } else {
                    // Default variant: the price comes from LC.VL_UNITARIO, only rows whose
                    // VENCEDOR is '2' are kept, and the destination, material, órgão and EXCLUIDA
                    // conditions match the other variant. The four columns are supplier name,
                    // price, process and destination name.
                    sql = "SELECT DISTINCT F.NOME, LC.VL_UNITARIO, LP.PROCESSO, ED.NOME AS DESTINO \n"
                            + "FROM RCMS AS RC \n"
                            + "INNER JOIN ESTOQUE_DESTINO AS ED ON ED.ID_DESTINO = RC.ID_DESTINO \n"
                            + "INNER JOIN OBTANIX_PROCESSO AS LP ON LP.PROCESSO = RC.ID_PROCESSO \n"
                            + "INNER JOIN CONTABIL_CONTRATO AS LCT ON LCT.ID_PROCESSO = RC.ID_PROCESSO \n"
                            + "AND LCT.ID_CONTRATO = RC.ID_CONTRATO AND LCT.ID_MODALIDADE = RC.ID_MODALIDADE \n"
                            + "AND LCT.ID_ORGAO = RC.ID_ORGAO \n"
                            + "INNER JOIN OBTANIX_COTACAO AS LC ON LC.ID_PROCESSO = LP.ID_PROCESSO \n"
                            + "AND LC.ID_MODALIDADE = lp.ID_MODALIDADE AND LC.ID_ORGAO = lp.ID_ORGAO \n"
                            + "AND LC.ID_EXERCICIO = lp.ID_EXERCICIO \n"
                            + "INNER JOIN FORNECEDOR AS F ON F.ID_FORNECEDOR = LCT.ID_FORNECEDOR \n"
                            + "INNER JOIN OBTANIX_PROCESSO_ITEM AS LPI ON LPI.ID_PROCESSO = LP.ID_PROCESSO \n"
                            + "AND LC.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM AND LPI.ID_MODALIDADE = lp.ID_MODALIDADE \n"
                            + "AND LPI.ID_ORGAO = lp.ID_ORGAO AND LPI.ID_EXERCICIO = lp.ID_EXERCICIO \n"
                            + "INNER JOIN ESTOQUE_MATERIAL AS EM ON EM.ID_MATERIAL = LPI.ID_MATERIAL \n"
                            + "AND LC.ID_EXERCICIO = LP.ID_EXERCICIO AND LC.ID_ORGAO = LP.ID_ORGAO AND LC.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                            + "AND ED.ID_DESTINO = " + ((Valor) this.txtDestino.getSelectedItem()).getValor() + "\n"
                            + " --AND RC.ID_EXERCICIO = " + Global.exercicio + "\n"
                            + " AND EM.ID_MATERIAL = " + id_material + "\n"
                            + " AND RC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                            + " AND LC.VENCEDOR LIKE '2' "
                            + "\n AND (RC.EXCLUIDA IS NULL OR RC.EXCLUIDA = 'N')";
                }
                // Writes the chosen modality and SQL to standard output; cond_extra is not part of
                // this text yet.
                System.out.println("MODALIDADE " + modalidade + " RELATORIO " + sql);

                // Adds the material name and the destination alias to the title, on two lines.
                titulo += " - MATERIAL: " + txtDescMaterial.getText().trim() + "\n"
                        + "DESTINO: " + ((Valor) this.txtDestino.getSelectedItem()).getAlias().trim();

            } else if (rdDestino.isSelected() && rdFornecedor.isSelected()) {

                // Destination plus supplier: lists the materials this supplier priced, linking
                // them to the destination through OBTANIX_MEMORIAL_RCMS and RCMS. The last line is
                // a "--" comment with no newline after it, so anything appended on that line would
                // be commented out. Here cond_extra is appended only when a period is set, and
                // that form starts with "\n".
                sql = "SELECT DISTINCT M.NOME, LC.VL_UNITARIO, LP.PROCESSO, ED.NOME AS DESTINO \n"
                        + "FROM ESTOQUE_MATERIAL AS M \n"
                        + "INNER JOIN OBTANIX_PROCESSO_ITEM AS LPI ON LPI.ID_MATERIAL = M.ID_MATERIAL \n"
                        + "INNER JOIN OBTANIX_COTACAO AS LC ON LC.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                        + "INNER JOIN OBTANIX_PROCESSO AS LP ON LP.ID_PROCESSO = LC.ID_PROCESSO \n"
                        + "INNER JOIN OBTANIX_MEMORIAL_RCMS AS LMR ON LMR.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                        + "INNER JOIN RCMS RC ON RC.ID_RCMS = LMR.ID_RCMS AND RC.ID_EXERCICIO = LMR.ID_EXERCICIO AND RC.ID_ORGAO = LMR.ID_ORGAO \n"
                        + "INNER JOIN ESTOQUE_DESTINO AS ED ON RC.ID_DESTINO = ED.ID_DESTINO \n"
                        + "AND RC.ID_ORGAO = LC.ID_ORGAO \n"
                        + "AND LC.ID_ORGAO = LP.ID_ORGAO \n"
                        + "AND LC.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                        + "AND LC.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                        + "WHERE LC.ID_FORNECEDOR = " + ((Valor) this.txtFornecedores.getSelectedItem()).getValor() + " AND LC.ID_ORGAO=" + Util.quotarStr(Global.Orgao.id) + "\n"
                        + " AND ED.ID_DESTINO = " + ((Valor) this.txtDestino.getSelectedItem()).getValor() + "\n"
                        + " AND LC.VENCEDOR LIKE '2' "
                        + "\n --AND LC.ID_EXERCICIO = " + Global.exercicio;

                // Adds the destination and supplier aliases to the title, each on a new line.
                titulo += "\nPOR DESTINO: " + ((Valor) this.txtDestino.getSelectedItem()).getAlias()
                        + "\nFORNECEDOR: " + ((Valor) this.txtFornecedores.getSelectedItem()).getAlias();


            } else if (rdFornecedor.isSelected()) {

                // Supplier alone: material name, price and process for every OBTANIX_COTACAO row
                // of the chosen supplier in the current órgão, with no VENCEDOR filter. Destino is
                // unchecked here, so cond_extra is always appended; without a period the query
                // ends with the órgão condition followed by the EXTRACT(YEAR FROM LC.DATA) filter.
                sql = "SELECT M.NOME, LC.VL_UNITARIO, PR.PROCESSO FROM ESTOQUE_MATERIAL M "
                        + "INNER JOIN OBTANIX_PROCESSO_ITEM P ON P.ID_MATERIAL = M.ID_MATERIAL "
                        + "INNER JOIN OBTANIX_COTACAO LC ON LC.ID_PROCESSO_ITEM = P.ID_PROCESSO_ITEM "
                        + "INNER JOIN OBTANIX_PROCESSO PR ON PR.ID_PROCESSO = LC.ID_PROCESSO AND LC.ID_MODALIDADE = PR.ID_MODALIDADE AND LC.ID_EXERCICIO = PR.ID_EXERCICIO AND LC.ID_ORGAO = PR.ID_ORGAO "
                        + "WHERE LC.ID_FORNECEDOR = " + ((Valor) this.txtFornecedores.getSelectedItem()).getValor() + " AND LC.ID_ORGAO=" + Util.quotarStr(Global.Orgao.id);

                titulo += " - FORNECEDOR: " + ((Valor) this.txtFornecedores.getSelectedItem()).getAlias();

            } else {

                // Reached in material mode without Destino, and also when Destino is checked with
                // neither Material nor Fornecedor checked, so both cases need a material.
                if (id_material == null) {
                    Util.mensagemAlerta("Selecione o material ou fornecedor!");
                    return;
                }

                // Material alone: supplier name, price and process for every OBTANIX_COTACAO row
                // of the material in the current órgão; the FORNECEDOR join also matches on órgão.
                sql = "SELECT F.NOME, LC.VL_UNITARIO, PR.PROCESSO FROM ESTOQUE_MATERIAL M "
                        + "INNER JOIN OBTANIX_PROCESSO_ITEM P ON P.ID_MATERIAL = M.ID_MATERIAL "
                        + "INNER JOIN OBTANIX_COTACAO LC ON LC.ID_PROCESSO_ITEM = P.ID_PROCESSO_ITEM "
                        + "INNER JOIN OBTANIX_PROCESSO PR ON PR.ID_PROCESSO = LC.ID_PROCESSO AND LC.ID_MODALIDADE = PR.ID_MODALIDADE AND LC.ID_EXERCICIO = PR.ID_EXERCICIO AND LC.ID_ORGAO = PR.ID_ORGAO "
                        + "INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR AND F.ID_ORGAO = LC.ID_ORGAO "
                        + "WHERE M.ID_MATERIAL = " + id_material + " AND LC.ID_ORGAO=" + Util.quotarStr(Global.Orgao.id);

                titulo += " - MATERIAL: " + txtDescMaterial.getText();
            }

            // The report gets sql without cond_extra only when Destino is checked and neither
            // period field holds a valid date; every other case gets sql plus cond_extra. For
            // example, Destino+Material with no period has no year limit, while Fornecedor alone
            // with no period gets the Global.exercicio year filter. The third argument is the
            // supplier-mode flag.
            RptConsultaPrecos rpt = new RptConsultaPrecos(acesso, ((rdDestino.isSelected()) && (!Util.isDate(txtDataPeriodo1.getText()) && !Util.isDate(txtDataPeriodo2.getText())) ? sql : sql + cond_extra), rdFornecedor.isSelected(), titulo);
            // Prints sql plus cond_extra even when the report was given sql alone.
            System.out.println(sql + cond_extra);
            rpt.exibirRelatorio();

        } catch (Exception ex) {
            // Errors from building or showing the report are only printed; execution then
            // continues to fechar().
            ex.printStackTrace();
        }

        // Closes the dialog after the report attempt; the validation returns above skip this step.
        this.fechar();
    }
}
