/*
 * Lets the user mark which items of a procurement process get a reserved quota, and shows the
 * marked value and its share of the process total. The constructor loads the process items into an
 * EddyTableModel, using the four-part key in valorChavePrimaria. The table's column layout depends
 * on whether the modality is 7, and every column index below follows from that choice. Each
 * finished edit of the boolean Cota Reservada column calls atualizarCota to recompute the sums.
 * Only fechar asks atualizarCota to write the marks back to OBTANIX_PROCESSO_ITEM, all in one
 * transaction.
 */
package obtanix;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Dialog with the items table on top and the reserved value and its percentage below. The F5
 * hotkey and the close button both end in fechar.
 */
public class MemorialCota extends HotkeyDialog
{

    private javax.swing.JButton btnCancelar;
    private javax.swing.ButtonGroup buttonGroup;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdMotorista4;
    private javax.swing.JScrollPane scrlItem;
    private javax.swing.JTextField txtPercentual;
    private javax.swing.JTextField txtTotal;

    /**
     * Builds and lays out the Swing widgets. It must run before iniciarTabela, which puts the
     * table into scrlItem. The total and percent fields are read-only and are filled only by
     * atualizarCota.
     */
    private void initComponents()
    {

        rdMotorista4 = new javax.swing.JRadioButton();
        buttonGroup = new javax.swing.ButtonGroup();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        pnlCorpo = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        scrlItem = new javax.swing.JScrollPane();
        jLabel3 = new javax.swing.JLabel();
        txtTotal = new javax.swing.JTextField();
        txtPercentual = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();

        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Definir Cota Reservada");
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Fechar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnCancelarActionPerformed(evt);
            }
        });
        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        // Footer: a full-width separator above the close button. jPanel2 wraps it and is placed at
        // the SOUTH edge of the dialog.
        final GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().addContainerGap().add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 938, Short.MAX_VALUE).add(btnCancelar)).addContainerGap()));
        jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).add(6, 6, 6).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addContainerGap()));
        final GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel2Layout.createSequentialGroup().add(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);
        pnlCorpo.setBackground(new java.awt.Color(255, 255, 255));
        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("Definir Cota Reservada");
        scrlItem.setBackground(new java.awt.Color(250, 250, 250));
        scrlItem.addMouseListener(new java.awt.event.MouseAdapter()
        {

            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                scrlItemMouseClicked(evt);
            }
        });
        scrlItem.addKeyListener(new java.awt.event.KeyAdapter()
        {

            public void keyTyped(java.awt.event.KeyEvent evt)
            {
                scrlItemKeyTyped(evt);
            }

            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                scrlItemKeyPressed(evt);
            }
        });
        jLabel3.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 14));
        jLabel3.setText("Valor Total da Cota");
        txtTotal.setEditable(false);
        txtTotal.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 14));
        txtTotal.setHorizontalAlignment(4);
        txtTotal.setName("");
        txtTotal.setPreferredSize(new java.awt.Dimension(128, 21));
        txtTotal.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                txtTotalActionPerformed(evt);
            }
        });
        txtTotal.addKeyListener(new java.awt.event.KeyAdapter()
        {

            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                txtTotalKeyPressed(evt);
            }
        });
        txtPercentual.setEditable(false);
        txtPercentual.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 14));
        txtPercentual.setHorizontalAlignment(4);
        txtPercentual.setName("");
        txtPercentual.setPreferredSize(new java.awt.Dimension(128, 21));
        txtPercentual.addActionListener(new java.awt.event.ActionListener()
        {

            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                txtPercentualActionPerformed(evt);
            }
        });
        txtPercentual.addKeyListener(new java.awt.event.KeyAdapter()
        {

            public void keyPressed(java.awt.event.KeyEvent evt)
            {
                txtPercentualKeyPressed(evt);
            }
        });
        jLabel4.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 14));
        jLabel4.setText("Percentual");
        final GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // Title and table span the full width. The Percentual and Valor Total fields sit beneath
        // them, pushed to the right by a leading gap of at least 499 pixels.
        pnlCorpoLayout.setHorizontalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().add(labTitulo).add(0, 0, Short.MAX_VALUE)).add(scrlItem)).addContainerGap()).add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup().addContainerGap(499, Short.MAX_VALUE).add(jLabel4).addPreferredGap(LayoutStyle.RELATED).add(txtPercentual, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE).add(34, 34, 34).add(jLabel3).addPreferredGap(LayoutStyle.RELATED).add(txtTotal, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE).add(10, 10, 10)));
        // The table's vertical size can grow from its default of 331, so extra dialog height goes
        // to the item list.
        pnlCorpoLayout.setVerticalGroup(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addContainerGap().add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).add(18, 18, 18).add(scrlItem, GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE).addPreferredGap(LayoutStyle.UNRELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtPercentual, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel4)).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtTotal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE).add(jLabel3))).add(13, 13, 13)));
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        pack();
    }

    /**
     * Same path as the F5 hotkey: saves the marks, then disposes.
     */
    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt)
    {

        fechar();
    }

    private void scrlItemMouseClicked(java.awt.event.MouseEvent evt)
    {

    }

    private void scrlItemKeyTyped(java.awt.event.KeyEvent evt)
    {

    }

    private void scrlItemKeyPressed(java.awt.event.KeyEvent evt)
    {

    }

    private void txtTotalActionPerformed(java.awt.event.ActionEvent evt)
    {

    }

    private void txtTotalKeyPressed(java.awt.event.KeyEvent evt)
    {

    }

    private void txtPercentualActionPerformed(java.awt.event.ActionEvent evt)
    {

    }

    private void txtPercentualKeyPressed(java.awt.event.KeyEvent evt)
    {

    }

    /**
     * F5 hotkey handler from HotkeyDialog. It closes with a save, like the button.
     */
    @Override
    protected void eventoF5()
    {
        fechar();
    }
    public int resultado = -1;
    private final Acesso acesso;
    /**
     * Process key by position, as bound in both SQL statements below: [0] ID_PROCESSO, [1]
     * ID_MODALIDADE, [2] ID_ORGAO, [3] ID_EXERCICIO.
     */
    private final String[] valorChavePrimaria;
    private JTable tblItem;
    private EddyTableModel eddyModel;
    /**
     * When true, the table has 10 columns, with the reference price at index 7 and Cota Reservada
     * at 9. When false, it has 8 columns, with those at 5 and 7.
     */
    private final boolean pregao;

    public MemorialCota(final Acesso acesso, final String[] valorChavePrimaria)
    {
        this.acesso = acesso;
        this.valorChavePrimaria = valorChavePrimaria;
        // Example: valorChavePrimaria[1] = "7" gives pregao true. This must be set before
        // iniciarTabela, because the column layout reads it.
        pregao = Util.extrairInteiro(this.valorChavePrimaria[1]) == 7;

        // The order matters: widgets first, then the model placed into scrlItem, then the rows.
        // preencherTabela ends with atualizarCota(false), so the fields already show values when
        // the dialog opens.
        initComponents();
        centralizar();
        iniciarTabela();
        preencherTabela();
    }

    /**
     * Saves every row's mark before disposing. If the save fails, atualizarCota shows an alert,
     * but the dialog is still disposed.
     */
    private void fechar()
    {
        atualizarCota(true);
        this.dispose();
    }

    /**
     * Looks up an active material by code and returns its name or description, or null when
     * nothing matches. It also writes the material's unit into column 4 of row linha and its
     * latest purchase unit price into column 7. Both writes go through eddyModel.setValueAt; since
     * neither targets column 1, they do not trigger another lookup.
     */
    private String getDescricaoMaterial(final String id_material, final int linha)
    {

        // Configuration slot 14 picks the returned text: 0 reads NOME, and any other value reads
        // DESCRICAO.
        int usarDescricao = Util.extrairInteiro(Global.configuracao[14]);
        String sql = "";
        if (usarDescricao == 0)
        {
            // "first 1" keeps a single row. Materials with INATIVO = 'S' are excluded, while a
            // null INATIVO counts as active.
            sql = "select first 1 NOME, unidade from ESTOQUE_MATERIAL where (INATIVO <> 'S' or INATIVO is null) AND ID_MATERIAL = " + Util.quotarStr(id_material);
        }
        else
        {
            sql = "select first 1 DESCRICAO, unidade from ESTOQUE_MATERIAL where (INATIVO <> 'S' or INATIVO is null) AND ID_MATERIAL = " + Util.quotarStr(id_material);
        }
        ResultSet rs = null;

        try
        {
            // Pega a descrição e a unidade do item pelo ID_MATERIAL
            rs = acesso.createStatement().executeQuery(sql);

            String saida;
            if (rs.next())
            {
                saida = rs.getString(1);
                eddyModel.setValueAt(rs.getString(2), linha, 4);
            }
            else
            {
                saida = null;
            }

            // The first statement is closed here because rs is reused for the price query.
            rs.getStatement().close();
            rs.close();

            // Pega o último valor unitário de compra do material
            sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra) from compra_item where id_material=" + Util.quotarStr(id_material) + ")";

            rs = acesso.createStatement().executeQuery(sql);
            // If the material has no purchase line, column 7 keeps its current value.
            if (rs.next() && eddyModel.getColumnCount() > 5)
            {
                eddyModel.setValueAt(rs.getDouble(1), linha, 7);

            }
            rs.getStatement().close();

            return saida;
        }
        catch (SQLException ex)
        {
            // SQL errors are rethrown unchecked, so they leave through setValueAt and into the
            // table edit that triggered them.
            throw new RuntimeException(ex);
        }
    }

    /**
     * The order in which columns are added fixes the indices used everywhere. Common columns: 0
     * Ordem, 1 code, 2 material, 3 quantity, 4 unit. With pregao, 5 is the minimum bid reduction,
     * 6 the criterion, 7 the reference price, 8 RCMS and 9 Cota Reservada. Otherwise, 5 is the
     * reference price, 6 RCMS and 7 Cota Reservada.
     */
    private void iniciarTabela()
    {
        int[] tamanhoColunas;

        tblItem = new JTable();
        // Model subclass in which storing a code in column 1 triggers the material lookup and
        // fills the description, unit and price of that row.
        eddyModel = new EddyTableModel()
        {

            @Override
            public void setValueAt(Object object, int linha, int coluna)
            {
                if (coluna == 1)
                {
                    // Removes the ###.#### mask to get the raw ID_MATERIAL used in the query.
                    final String id_material = Util.desmascarar("###.####", Util.extrairStr(object));
                    final String descricao = getDescricaoMaterial(id_material, linha);
                    // For an unknown or inactive code, the code cell is cleared and the
                    // description column receives null.
                    if (descricao == null)
                    {
                        object = null;
                    }
                    // The description is written through super and the row repaint is fired before
                    // the code itself is stored. Only the code column runs the lookup.
                    super.setValueAt(descricao, linha, 2);
                    eddyModel.fireTableRowsUpdated(linha, linha);
                    super.setValueAt(object, linha, coluna);
                    return;
                }
                super.setValueAt(object, linha, coluna);
            }
        };
        tblItem.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlItem.setViewportView(tblItem);
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Ordem");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);

        c = new EddyTableModel.Column();
        c.setColumn("Cód. material");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);
        c = new EddyTableModel.Column();
        c.setColumn("Material");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);
        c = new EddyTableModel.Column();
        c.setColumn("Quantidade");
        c.setAlign(JLabel.RIGHT);
        c.setDataType(Types.DOUBLE);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);
        c = new EddyTableModel.Column();
        c.setColumn("Unidade");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);
        if (pregao)
        {
            c = new EddyTableModel.Column();
            c.setColumn("R. Min. Lances");
            c.setAlign(JLabel.RIGHT);
            c.setDataType(Types.VARCHAR);
            eddyModel.addColumn(c);
            tblItem.setModel(eddyModel);
            c = new EddyTableModel.Column();
            c.setColumn("Crit. de julg.");
            c.setAlign(JLabel.LEFT);
            c.setDataType(Types.VARCHAR);
            eddyModel.addColumn(c);
            tblItem.setModel(eddyModel);
            c = new EddyTableModel.Column();
            c.setColumn("Pr. Referência");
            c.setAlign(JLabel.RIGHT);
            c.setDataType(Types.DOUBLE);
            eddyModel.addColumn(c);
            tblItem.setModel(eddyModel);
            tblItem.getColumnModel().getColumn(5).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(6).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(7).setCellRenderer(new EddyTableCellRenderer());
        }
        else
        {
            c = new EddyTableModel.Column();
            c.setColumn("Pr. Referência");
            c.setAlign(JLabel.RIGHT);
            c.setDataType(Types.DOUBLE);
            eddyModel.addColumn(c);
            tblItem.setModel(eddyModel);
            tblItem.getColumnModel().getColumn(5).setCellRenderer(new EddyTableCellRenderer());
        }

        c = new EddyTableModel.Column();
        c.setColumn("RCMS");
        c.setAlign(JLabel.CENTER);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);
        c = new EddyTableModel.Column();
        c.setColumn("Cota Reservada");
        c.setAlign(JLabel.LEFT);
        c.setDataType(Types.BOOLEAN);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);
        // Each width array must have one entry per column, 10 or 8, because the loop indexes it by
        // the column model's count.
        if (pregao)
        {
            tamanhoColunas = new int[]
            {
                3, 35, 180, 20, 5, 25, 150, 10, 20, 20
            };
            // Gives every column a fresh EddyTableCellRenderer, which also replaces the renderers
            // set just above on the price-related columns.
            for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++)
            {
                tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
                tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            }

        }
        else
        {
            tamanhoColunas = new int[]
            {
                3, 35, 180, 20, 5, 25, 20, 20
            };
            for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++)
            {
                tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
                tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            }

        }
        // The Cota Reservada column gets JTable's checkbox renderer and editor for Boolean,
        // replacing the generic renderer from the loop. Its width of 10 overrides the value in the
        // array.
        tblItem.getColumnModel().getColumn(pregao ? 9 : 7).setCellRenderer(tblItem.getDefaultRenderer(Boolean.class));
        tblItem.getColumnModel().getColumn(pregao ? 9 : 7).setCellEditor(tblItem.getDefaultEditor(Boolean.class));
        tblItem.getColumnModel().getColumn(pregao ? 9 : 7).setPreferredWidth(10);
        // Must run after the editor is set above, because the listener attaches to that editor
        // instance.
        instalarListeners();

    }

    private void instalarListeners()
    {
        // JTable's default editor for Boolean is a DefaultCellEditor subclass, so the cast holds.
        DefaultCellEditor edCota = (DefaultCellEditor) tblItem.getColumnModel().getColumn(pregao ? 9 : 7).getCellEditor();
        edCota.addCellEditorListener(new CellEditorListener()
        {

            // Each committed checkbox change recomputes the fields without writing to the
            // database.
            public void editingStopped(ChangeEvent e)
            {
                atualizarCota(false);
            }

            public void editingCanceled(ChangeEvent e)
            {
            }
        });
    }

    /**
     * Sums quantity × price over all rows into total, and over checked rows into cota. It then
     * shows cota and cota as a percent of total, and warns above 25%. When atualizarBanco is true,
     * it also sets COTA_RESERVADA to S or N for each row. Example: row A is 10 × 5.00 and checked,
     * row B is 20 × 10.00 and unchecked; total is 250 and cota is 50, giving 20% and no warning.
     * Checking B instead gives 200/250 = 80% and an alert.
     */
    private void atualizarCota(boolean atualizarBanco)
    {
        Double qtde;
        Double valor;
        double total = 0.0;
        double cota = 0.0;
        String reservada;
        String sql;

        Connection c = null;
        try
        {
            // A fresh transaction is opened even when nothing will be written; with false, it
            // simply commits with no statements run.
            c = acesso.novaTransacao();
            for (int i = 0; i < eddyModel.getRowCount(); i++)
            {
                qtde = Util.extrairDouble(eddyModel.getValueAt(i, 3));
                // The price is the Pr. Referência column: index 7 with pregao, 5 otherwise.
                valor = Util.extrairDouble(eddyModel.getValueAt(i, pregao ? 7 : 5));
                total += qtde * valor;
                // The cell holds a Boolean. Its text "true" maps to S, and anything else,
                // including null, maps to N.
                reservada = "true".equals(Util.extrairStr(eddyModel.getValueAt(i, pregao ? 9 : 7))) ? "S" : "N";

                if (reservada.equals("S"))
                {
                    cota += qtde * valor;                    
                }

                if (atualizarBanco)
                {
                    // Grava a marcação de cota reservada do item.
                    sql = "UPDATE OBTANIX_PROCESSO_ITEM SET COTA_RESERVADA = ?"
                            + "\nwhere ID_PROCESSO = ?"
                            + "\nand ID_MODALIDADE = ?"
                            + "\nand ID_ORGAO = ?"
                            + "\nand ID_EXERCICIO = ?"
                            + "\nand ORDEM = ?";
                    System.out.println(sql);

                    PreparedStatement s = c.prepareStatement(sql);
                    s.setString(1, reservada);
                    s.setString(2, valorChavePrimaria[0]);
                    s.setString(3, valorChavePrimaria[1]);
                    s.setString(4, valorChavePrimaria[2]);
                    s.setString(5, valorChavePrimaria[3]);
                    // Column 0 holds the 1-based position assigned while loading. Each update
                    // therefore targets the row whose ORDEM equals that position.
                    s.setObject(6, eddyModel.getValueAt(i, 0));
                    s.executeUpdate();
                    s.close();
                }
            }
            // There is a single commit after the loop. Any SQLException jumps to the rollback, so
            // the marks are saved for all rows or for none.
            c.commit();
        }
        catch (SQLException ex)
        {
            ex.printStackTrace();
            if (c != null)
            {
                try
                {
                    c.rollback();
                }
                catch (SQLException e)
                {
                    e.printStackTrace();
                }
            }
            Util.mensagemAlerta("Não foi possível gravar a cota reservada: " + ex.getMessage());
        }
        // Also reached after a failed save. In that case the sums only cover the rows processed
        // before the exception.
        txtTotal.setText(Util.parseSqlToBrFloat(cota));
        // The percentage is truncated to two decimals before formatting. With a zero total, the
        // division follows double rules and yields NaN or an infinity instead of throwing.
        txtPercentual.setText(Util.parseSqlToBrFloat(Util.truncarValor((cota / total) * 100,2)));
        
        // Uses the untruncated value and a strict comparison, so exactly 25% passes. A NaN also
        // compares false and raises no alert.
        if(((cota / total) * 100) > 25)
            Util.mensagemAlerta("A cota reservada está ultrapassando o limite de 25%, verifique!");
    }

    /**
     * Reloads the process items in ORDEM order, looks up the first RCMS link for each one, then
     * recomputes the totals.
     */
    private void preencherTabela()
    {

        // Clearing first keeps a repeated call from duplicating the rows.
        eddyModel.clearRows();
        String current_material;
        String sql = "select PI.ID_MATERIAL, PI.DESCRICAO, PI.ID_PROCESSO_ITEM, PI.QUANTIDADE, PI.REDUCAO, PI.CRITERIO, PI.REFERENCIA, PI.UNIDADE, PI.COTA, PI.ID_RCMS, PI.COTA_RESERVADA "
                + "\nfrom OBTANIX_PROCESSO_ITEM PI "
                + "\nwhere PI.ID_PROCESSO = ?"
                + "\nand PI.ID_MODALIDADE = ?"
                + "\nand PI.ID_ORGAO = ?"
                + "\nand PI.ID_EXERCICIO = ?"
                + "\norder by ORDEM ";

        try
        {
            PreparedStatement ps = acesso.novaTransacao().prepareStatement(sql);
            ps.setString(1, valorChavePrimaria[0]);
            ps.setString(2, valorChavePrimaria[1]);
            ps.setString(3, valorChavePrimaria[2]);
            ps.setString(4, valorChavePrimaria[3]);
            ResultSet rs = ps.executeQuery();
            // j becomes the displayed Ordem, counting from 1 whatever ORDEM values the database
            // holds.
            int j = 1;
            while (rs.next())
            {
                EddyTableModel.Row r = eddyModel.addRow();
                // A null material gives an empty code cell instead of passing null to the mask.
                if (rs.getObject(1) != null)
                {
                    current_material = Util.mascarar("###.####", rs.getString(1));
                }
                else
                {
                    current_material = "";
                }
                r.setCellData(0, j++);
                r.setCellData(1, current_material);
                r.setCellData(2, rs.getString(2));
                // Quantity comes from result column 4 (QUANTIDADE) and the unit from column 8
                // (UNIDADE).
                r.setCellData(3, rs.getDouble(4));
                r.setCellData(4, rs.getString(8));
                // With pregao, the reduction is stored as formatted text, since column 5 is
                // declared VARCHAR, and the criterion code is turned into a label.
                if (pregao)
                {
                    r.setCellData(5, Util.parseSqlToBrFloat(rs.getDouble(5)));
                    // Codes 0 and -1 share a label. Codes other than -1 to 3 leave column 6 empty.
                    if (rs.getInt(6) == 0 || rs.getInt(6) == -1)
                    {
                        r.setCellData(6, "Pço Unit / Red Absoluta");
                    }
                    else if (rs.getInt(6) == 1)
                    {
                        r.setCellData(6, "Pço Total / Red Absoluta");
                    }
                    else if (rs.getInt(6) == 2)
                    {
                        r.setCellData(6, "Pço Unit / Red Porcentagem");
                    }
                    else if (rs.getInt(6) == 3)
                    {
                        r.setCellData(6, "Pço Total / Red Porcentagem");
                    }
                    r.setCellData(7, rs.getDouble(7));
                }
                else
                {
                    r.setCellData(5, rs.getDouble(7));
                }
                // Collects the RCMS links from both the memorial and the lot tables for this
                // item's ID_PROCESSO_ITEM, which is result column 3.
                sql = "SELECT id_rcms, id_exercicio FROM obtanix_memorial_rcms WHERE id_processo_item = " + rs.getInt(3) + "\nUNION"
                        + "\nSELECT id_rcms, id_exercicio FROM obtanix_lote_rcms WHERE id_processo_item = " + rs.getInt(3);
                ResultSet rsRcms = acesso.novaTransacao().createStatement().executeQuery(sql);
                // Only the first row of the union is shown, formatted as id/exercicio. With no
                // link, the RCMS cell stays empty.
                if (rsRcms.next())
                {
                    r.setCellData(pregao ? 8 : 6, rsRcms.getInt("ID_RCMS") + "/" + rsRcms.getInt("ID_EXERCICIO"));
                }
                // A COTA_RESERVADA of "S" becomes true; any other value or null becomes false.
                r.setCellData(pregao ? 9 : 7, "S".equals(rs.getString("COTA_RESERVADA")));
                // Only the checkbox cell is made editable here.
                r.getCell(pregao ? 9 : 7).setEditable(true);
            }
            rs.getStatement().close();
            // A single notification after all rows have been added.
            eddyModel.fireTableDataChanged();
            // Fills the total and percent fields. Passing false means opening the dialog never
            // writes to the database.
            atualizarCota(false);
        }
        catch (SQLException ex)
        {
            throw new RuntimeException(ex);
        }
    }

}
