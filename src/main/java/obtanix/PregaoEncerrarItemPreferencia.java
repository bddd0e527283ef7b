/*
 * Runs the right-of-preference round for one bid item. It loads the item's open bids from ME/EPP
 * proponents whose unit value is 0–5% above the lowest price, and puts them in ascending order of
 * value. The operator then handles one supplier at a time: confirm a new bid strictly below the
 * lowest price, or decline and move to the next supplier. Nothing is written to the database here.
 * Each decline adds an INSERT string with status 300 to insertsDeclinaram, and a confirmation
 * fills insertConfirmado with status 400 and sets resultado before closing. All comparisons are
 * per unit, so when the item is judged by total, totals are divided by the quantity.
 */
package obtanix;

import componente.HotkeyDialog;
import componente.Util;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * Dialog do direito de preferência: os fornecedores ME/EPP cujo lance fica até 5% acima do menor preço
 * podem, na ordem do valor, apresentar nova proposta menor que o menor preço ou declinar.
 */
public class PregaoEncerrarItemPreferencia extends HotkeyDialog {
    /**
     * Used only by preencherFornecedores to run the supplier query. The INSERT strings built later
     * are handed to the caller through public fields rather than executed on this connection.
     */
    private final Connection transacao;

    /**
     * One eligible supplier. proposta stays 0 until the operator confirms a new bid for it; it
     * then holds the per-unit value.
     */
    public class Fornecedor {
        public int id_fornecedor;
        public String nome;
        public double proposta;

        public Fornecedor(int id_fornecedor, String nome) {
            this.id_fornecedor = id_fornecedor;
            this.nome = nome;
        }
    }

    /**
     * Becomes true only on a successful confirmation. Cancelling, closing the window or declining
     * every supplier leaves it false.
     */
    public boolean resultado = false;
    private final PregaoItem item_atual;
    /**
     * Lowest price per unit, used both as the 0–5% eligibility base and as the strict upper bound
     * for a new bid.
     */
    private final double preco_minimo;
    /**
     * Suppliers in ascending order of their original unit bid, as returned by the query's ORDER
     * BY; the first entry is offered first.
     */
    private final Vector vetor_fornecedores = new Vector();
    /**
     * Position of the current supplier in vetor_fornecedores. It is reset to 0 when the list is
     * filled and advanced by one on each decline.
     */
    private int indice_fornecedor;
    /**
     * One INSERT per decline, in the order the suppliers declined. Entries stay here even if the
     * operator later cancels.
     */
    public List<String> insertsDeclinaram = new ArrayList();
    /**
     * Empty until a bid is confirmed. Its ID column holds the literal token id_pregao_lance_id
     * instead of a numeric value.
     */
    public String insertConfirmado = "";
    /**
     * Current supplier. It is null when no bid qualifies, because preencherFornecedores assigns it
     * only for a non-empty list.
     */
    public Fornecedor fornecedor;

    /**
     * Builds the dialog: a title header at NORTH, the item/supplier/price body at CENTER and the
     * Confirmar/Declinar/Cancelar bar at SOUTH. The body labels start with placeholder text that
     * the constructor replaces.
     */
    private void initComponents() {

        Group = new javax.swing.ButtonGroup();
        rdMotorista4 = new javax.swing.JRadioButton();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnConfirmar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnCancelar = new javax.swing.JButton();
        btnDeclinar = new javax.swing.JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel8 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        lbItem = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        lbFornecedor = new javax.swing.JLabel();
        jSeparator2 = new javax.swing.JSeparator();
        jLabel2 = new javax.swing.JLabel();
        lbDetalhe = new javax.swing.JLabel();
        lbPreco = new javax.swing.JLabel();
        txtLance = new componente.EddyNumericField();
        lbPrecoMinimo = new javax.swing.JLabel();
        lbDetalhe1 = new javax.swing.JLabel();

        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);

        // Closing the window only disposes the dialog, like Cancelar, so resultado and the
        // collected INSERT lists are left as they are.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Direito de Preferência");
        setResizable(false);

        jPanel1.setBackground(new java.awt.Color(250, 250, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/court.gif"))); // NOI18N
        labTitulo.setText("    ENCERRAMENTO DO ITEM:");

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 542, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 60, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnConfirmar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnConfirmar.setMnemonic('O');
        btnConfirmar.setText("CONFIRMAR");
        btnConfirmar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnConfirmarActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('O');
        btnCancelar.setText("CANCELAR");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnDeclinar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnDeclinar.setMnemonic('O');
        btnDeclinar.setText("DECLINAR");
        btnDeclinar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnDeclinarActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 542, Short.MAX_VALUE)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(btnConfirmar)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(btnDeclinar)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                        .add(btnCancelar)
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(btnConfirmar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(btnCancelar)
                    .add(btnDeclinar))
                .add(11, 11, 11))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel8.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel8.setText("FORNECEDOR:");

        jLabel9.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel9.setText("ITEM:");

        lbItem.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        lbItem.setForeground(new java.awt.Color(102, 0, 0));
        lbItem.setText("ITEM:");

        jLabel10.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel10.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel10.setText("Registro da Proposta:");

        lbFornecedor.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        lbFornecedor.setForeground(new java.awt.Color(102, 0, 0));
        lbFornecedor.setText("ITEM:");

        jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("O fornecedor abaixo será declarado vencedor");

        lbDetalhe.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lbDetalhe.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lbDetalhe.setText("Registro da Proposta / Lance:");

        lbPreco.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        lbPreco.setForeground(new java.awt.Color(102, 0, 0));
        lbPreco.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lbPreco.setText("ITEM:");

        // Four decimal places match the "#,##0.0000" format used for lbPreco and lbPrecoMinimo, so
        // the typed value and the shown prices have the same precision.
        txtLance.setDecimalFormat("#,##0.0000");
        txtLance.setMaximumFractionDigits(4);
        txtLance.setName(""); // NOI18N
        // When the entry field loses focus, the typed amount is copied into lbPreco.
        txtLance.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusLost(java.awt.event.FocusEvent evt) {
                txtLanceFocusLost(evt);
            }
        });

        lbPrecoMinimo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        lbPrecoMinimo.setForeground(new java.awt.Color(102, 0, 0));
        lbPrecoMinimo.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lbPrecoMinimo.setText("ITEM:");

        lbDetalhe1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lbDetalhe1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lbDetalhe1.setText("Menor Preço");

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jSeparator2)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel9)
                            .add(jLabel8))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(lbFornecedor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(lbItem, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 409, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jLabel2)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(jLabel10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 158, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(31, 31, 31)
                                        .add(txtLance, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 97, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(lbPreco, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(lbDetalhe, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 179, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(lbPrecoMinimo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(lbDetalhe1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 179, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))))
                            .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jLabel2)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.UNRELATED)
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 0, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel9)
                    .add(lbItem))
                .add(14, 14, 14)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel8)
                    .add(lbFornecedor))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jSeparator2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel10)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(txtLance, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(lbDetalhe)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lbPreco))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(lbDetalhe1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lbPrecoMinimo)))
                .addContainerGap(17, Short.MAX_VALUE))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // Sizes the dialog to the preferred sizes set in the layouts above. setResizable(false)
        // keeps that size fixed.
        pack();
    }

    /**
     * Leaves resultado false and keeps any declines already added to insertsDeclinaram, so the
     * caller can tell a cancel from a confirmation but still sees earlier declines.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        fechar();
    }

    private void btnConfirmarActionPerformed(java.awt.event.ActionEvent evt) {
        try {
            // An empty field stops the confirmation and keeps the dialog open for the same
            // supplier.
            if (txtLance.getText().trim().isEmpty()) {
                Util.mensagemAlerta("Informe o valor da proposta!");
                return;
            }

            double valor_unitario = txtLance.getDoubleValue();
            // When the item is judged by total, the operator types a total. Dividing by the
            // quantity brings it to the unit scale of preco_minimo: 49.00 for 10 units gives 4.90.
            if (item_atual.julgar_total) {
                valor_unitario = valor_unitario / item_atual.quantidade;
            }

            // The new bid must be strictly lower. With preco_minimo 5.00, a unit value of 4.90
            // passes, while 5.00 is rejected and the dialog stays open.
            if (valor_unitario >= preco_minimo) {
                Util.mensagemAlerta("O valor da proposta deve ser menor que o menor preço!");
                return;
            }
            
            // Stored per unit. The total written below is rebuilt as quantidade × proposta, so 10
            // × 4.90 gives 49.0.
            fornecedor.proposta = valor_unitario;
            
            SimpleDateFormat d = new SimpleDateFormat("HH:mm:ss");

            // Status 400 marks the accepted preference bid. Date and time are taken from the
            // current clock, and the string is only kept for the caller to run.
            insertConfirmado = "INSERT INTO OBTANIX_PREGAO_LANCE(ID_PREGAO_LANCE,ID_PROCESSO_ITEM, ID_FORNECEDOR, ID_ORGAO, DATA, HORA, VALOR_TOTAL,"
                    + "VALOR_UNITARIO, STATUS) VALUES(id_pregao_lance_id," + item_atual.id_item + "," + fornecedor.id_fornecedor + ","
                    + Util.quotarStr(Global.Orgao.id) + "," + Util.parseSqlDate(new Date()) + ", "
                    + Util.quotarStr(d.format(new Date())) + ", " + (item_atual.quantidade * fornecedor.proposta)
                    + "," + fornecedor.proposta + "," + 400 + ")";
        } catch (Exception e) {
        }
        
        // Reached only when validation did not return early. The dialog then closes as a win for
        // the current supplier.
        resultado = true;
        fechar();
    }

    private void btnDeclinarActionPerformed(java.awt.event.ActionEvent evt) {
        // The index is advanced first, but the INSERT below still uses the supplier shown before
        // this click. fornecedor is only reassigned further down.
        indice_fornecedor++;

        // The lowest price is read back from the label text, not from preco_minimo. "R$" is
        // stripped and the number is parsed in Brazilian format, so "R$50,0000" becomes 50.0.
        double menor_preco = Util.parseBrStrToDouble(lbPrecoMinimo.getText().replace("R$", "").trim());
        // The label shows the total when the item is judged by total. Dividing restores the unit
        // price: 50.0 over 10 units gives 5.0.
        if (item_atual.julgar_total) {
            menor_preco = menor_preco / item_atual.quantidade;
        }
        
        SimpleDateFormat d = new SimpleDateFormat("HH:mm:ss");

        // Status 300 records the decline. The lowest price is used as both the unit and the total
        // value, since the declining supplier made no new bid.
        String sql_insert = "INSERT INTO OBTANIX_PREGAO_LANCE(ID_PREGAO_LANCE,ID_PROCESSO_ITEM, ID_FORNECEDOR, ID_ORGAO, DATA, HORA, VALOR_TOTAL,"
                + "VALOR_UNITARIO, STATUS) VALUES(id_pregao_lance_id," + item_atual.id_item + "," + fornecedor.id_fornecedor + ","
                + Util.quotarStr(Global.Orgao.id) + "," + Util.parseSqlDate(new Date()) + ", "
                + Util.quotarStr(d.format(new Date())) + ", " + (item_atual.quantidade * menor_preco)
                + "," + menor_preco + "," + 300 + ")";

        insertsDeclinaram.add(sql_insert);

        // True while the advanced index still points inside the list. With three suppliers, the
        // first two declines move to the next supplier, and the third makes the index 3 and closes
        // the dialog.
        if (indice_fornecedor + 1 <= vetor_fornecedores.size()) {

            fornecedor = (Fornecedor) vetor_fornecedores.get(indice_fornecedor);

            lbFornecedor.setText(fornecedor.nome);
            // Clears the previous supplier's typed value so the next supplier starts empty.
            // lbPreco is not reset here.
            txtLance.setText("");

        } else {
            // Every eligible supplier declined, so the dialog closes without a winner. The caller
            // gets one INSERT per supplier in insertsDeclinaram.
            resultado = false;
            fechar();
        }

    }

    private void txtLanceFocusLost(java.awt.event.FocusEvent evt) {
        // Blank input leaves the previous lbPreco text in place.
        if (!txtLance.getText().trim().equals("")) {
            try {
                // The value is always shown with the "R$" prefix and four decimals. A value that
                // cannot be read leaves the label unchanged.
                lbPreco.setText("R$" + Util.formatarDecimal("#,##0.0000", txtLance.getDoubleValue()));
            } catch (Exception e) {

            }
        }

    }

    /** Creates new form PregaoEncerrarItemPreferencia */
    public PregaoEncerrarItemPreferencia(Connection transacao, DlgBuscaProcesso.Processo processo, PregaoItem item_atual, double preco_minimo) {

        // These fields must be set before preencherFornecedores runs, because its query and its
        // 0–5% filter read item_atual and preco_minimo.
        this.transacao = transacao;
        this.item_atual = item_atual;
        this.preco_minimo = preco_minimo;

        initComponents();
        // centralizar comes from HotkeyDialog; it is called after initComponents so the packed
        // size is known.
        centralizar();
        txtLance.requestFocus();

        lbItem.setText(item_atual.nome);
        
        // Rate-based processes show plain numbers; other processes show amounts with the "R$"
        // prefix.
        if(!processo.isTaxa()){
            lbPreco.setText("R$" + Util.formatarDecimal("#,##0.0000", Integer.valueOf(0)));
        }else{
            lbPreco.setText(Util.formatarDecimal("#,##0.0000",0));
        }
        
        // lbDetalhe and lbPrecoMinimo switch between unit and total views.
        // btnDeclinarActionPerformed undoes this scaling when it parses lbPrecoMinimo.
        if (!item_atual.julgar_total) {
            lbDetalhe.setText("Valor Unitário");
            
            if(!processo.isTaxa()){
                lbPrecoMinimo.setText("R$" + Util.formatarDecimal("#,##0.0000", Double.valueOf(preco_minimo)));
            }else{
                lbPrecoMinimo.setText(Util.formatarDecimal("#,##0.0000", preco_minimo));
            }
        } else {
            lbDetalhe.setText("Valor Total");
            if(!processo.isTaxa()){
                // Total view: preco_minimo 5.00 with quantity 10 shows R$50,0000.
                lbPrecoMinimo.setText("R$" + Util.formatarDecimal("#,##0.0000", Double.valueOf(preco_minimo * item_atual.quantidade)));
            }else{
                lbPrecoMinimo.setText(Util.formatarDecimal("#,##0.0000", preco_minimo * item_atual.quantidade));
            }
        }

        // Runs last, once all labels exist, because it writes the first supplier's name into
        // lbFornecedor and sets whether Declinar is visible.
        preencherFornecedores();
    }

    /**
     * Rebuilds the supplier list from the item's bids with STATUS 0 from ME/EPP proponents. It
     * keeps only unit values from 0% to 5% above preco_minimo, in ascending order of value, and
     * makes the first one current.
     */
    private void preencherFornecedores() {
        // Clearing and resetting the index makes a second call start from a fresh list.
        vetor_fornecedores.removeAllElements();
        indice_fornecedor = 0;

        // Joins bids to supplier names and to proponents of the same process, exercise and
        // modality. DISTINCT with VALOR_UNITARIO in the select list still allows one supplier to
        // appear more than once if it has different values.
        String sql = "SELECT DISTINCT F.NOME, F.ID_FORNECEDOR, LPL.VALOR_UNITARIO\n"
                + "FROM OBTANIX_PREGAO_LANCE LPL \n"
                + "    INNER JOIN FORNECEDOR F ON LPL.ID_FORNECEDOR = F.ID_FORNECEDOR AND LPL.ID_ORGAO = F.ID_ORGAO \n"
                + "    INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPL.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n"
                + "    INNER JOIN OBTANIX_PROPONENTE LP ON LPL.ID_FORNECEDOR = LP.ID_FORNECEDOR \n"
                + "        AND LPI.ID_ORGAO = LP.ID_ORGAO \n"
                + "        AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                + "        AND LPI.ID_PROCESSO = LP.ID_PROCESSO \n"
                + "        AND LPI.ID_MODALIDADE=LP.ID_MODALIDADE \n"
                + "WHERE LPL.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "    AND LPL.ID_PROCESSO_ITEM = " + item_atual.id_item + "\n"
                + "    AND LPL.STATUS = 0 \n"
                + "   AND LP.EPP_ME = 1 \n"
                + "ORDER BY LPL.VALOR_UNITARIO";

        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);

            while (rs.next()) {

                //A redução avaliada aqui vale para classificar ou não o fornecedor durante a reclassificação.
                double percentual = (rs.getDouble(3) / preco_minimo) * 100 - 100;

                // With preco_minimo 10.00, a bid of 10.40 gives 4 and is kept, 10.60 gives 6 and
                // is dropped, and 9.90 gives −1 and is dropped. A bid equal to the lowest price
                // gives 0 and is kept.
                if (percentual >= 0 && percentual <= 5) {
                    Fornecedor f = new Fornecedor(rs.getInt("ID_FORNECEDOR"), rs.getString("NOME"));
                    vetor_fornecedores.add(f);
                }

            }

            // With no qualifying bid, fornecedor stays null and lbFornecedor keeps its placeholder
            // text.
            if (vetor_fornecedores.size() > 0) {
                fornecedor = (Fornecedor) vetor_fornecedores.get(0);
                lbFornecedor.setText(fornecedor.nome);
            }
            
            // Declinar is offered only when at least one supplier was found.
            btnDeclinar.setVisible(vetor_fornecedores.size() > 0);

            // The statement is taken from the result set and closed here, since the query created
            // it without keeping a reference.
            rs.getStatement().close();
            rs.close();
            
        } catch (SQLException ex) {
            // SQL failures are rethrown unchecked, so the constructor fails instead of opening a
            // dialog with an empty list.
            throw new RuntimeException(ex);
        }

    }

    /**
     * Only disposes the dialog. The caller reads resultado and the INSERT fields afterwards.
     */
    private void fechar() {
        dispose();
    }

    // Variables declaration - do not modify
    private javax.swing.ButtonGroup Group;
    /**
     * Components generated by the form builder are declared below. Only lbFornecedor, lbItem,
     * lbPreco, lbPrecoMinimo, lbDetalhe, txtLance and btnDeclinar are changed after construction.
     */
    private javax.swing.JButton btnCancelar;
    private javax.swing.JButton btnConfirmar;
    private javax.swing.JButton btnDeclinar;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JLabel lbDetalhe;
    private javax.swing.JLabel lbDetalhe1;
    private javax.swing.JLabel lbFornecedor;
    private javax.swing.JLabel lbItem;
    private javax.swing.JLabel lbPreco;
    /**
     * Its text is parsed back into a number when declining, so changing the format set in the
     * constructor also changes the declined values.
     */
    private javax.swing.JLabel lbPrecoMinimo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdMotorista4;
    /**
     * Read as a double only when confirming. Its text is also checked for blanks, both when
     * confirming and when focus is lost.
     */
    private componente.EddyNumericField txtLance;
    // End of variables declaration
}
