/*
 * Lists, for one process item, the latest bid of each supplier in ranked order, and lets the user
 * choose how the auction goes on. The constructor builds the widgets, sizes and centers the
 * window, defines the table columns, then runs one query on the given connection and adds its rows
 * in ranking order. Each exit path sets the public flags resultado and encerrado before disposing
 * the window. A caller therefore reads those two fields after the dialog closes to learn which
 * choice was made.
 */
package obtanix;

import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PregaoClassificacaoFinal
        extends HotkeyDialog {

    private Hashtable ht1 = new Hashtable();
    /**
     * Set to true only by "Prosseguir para Negociações"; every other exit leaves it false.
     */
    public boolean resultado = false;
    /**
     * Set to true on every exit except a confirmed return to bidding, where it stays false.
     */
    public boolean encerrado = false;
    private ButtonGroup Group;
    private JButton btnImprimir;
    private JButton btnImprimir1;
    private JButton btnVoltaLance;
    private JPanel jPanel1;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JRadioButton rdMotorista4;
    private JScrollPane scrlItem;
    /**
     * Source of the ranking query; the dialog opens statements on it but never closes the
     * connection itself.
     */
    private final Connection transacao;
    /**
     * Process item whose bids are listed; its value is concatenated straight into the query's
     * WHERE clause.
     */
    private final int id_item;
    private JTable tblItem;
    private EddyTableModel eddyModel;

    protected void eventoF7() {
    }

    private void initComponents() {
        Group = new ButtonGroup();
        rdMotorista4 = new JRadioButton();
        jPanel1 = new JPanel();
        jSeparator3 = new JSeparator();
        btnImprimir = new JButton();
        labTitulo = new JLabel();
        scrlItem = new JScrollPane();
        btnImprimir1 = new JButton();
        btnVoltaLance = new JButton();

        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Classificação");
        // The window is disposed on close anyway, but this listener runs first so that closing
        // from the frame still sets the flags.
        addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent evt) {
                formWindowClosing(evt);
            }
        });

        jPanel1.setBackground(new Color(250, 250, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnImprimir.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("Prosseguir para Negociações");
        btnImprimir.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });


        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setHorizontalAlignment(SwingConstants.CENTER);
        labTitulo.setText("CLASSIFICAÇÃO DAS OFERTAS");

        scrlItem.setBackground(new Color(250, 250, 250));

        btnImprimir1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnImprimir1.setMnemonic('O');
        btnImprimir1.setText("Negociar após Término do Leilão");
        btnImprimir1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnImprimir1ActionPerformed(evt);
            }
        });

        btnVoltaLance.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnVoltaLance.setMnemonic('O');
        btnVoltaLance.setText("Retornar aos Lances - Item Anterior");
        btnVoltaLance.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                btnVoltaLanceActionPerformed(evt);
            }
        });

        // Stacks the title, the table, the separator and a row of the three buttons; the scroll
        // pane is the one row given an unbounded maximum height, so it takes any extra height.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup()
                .add(jPanel1Layout.createParallelGroup(
                GroupLayout.TRAILING, false)
                .add(labTitulo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(GroupLayout.LEADING, jPanel1Layout.createSequentialGroup().add(18, 18, 18).add(btnImprimir, GroupLayout.PREFERRED_SIZE, 183, GroupLayout.PREFERRED_SIZE).add(29, 29, 29).add(btnImprimir1).add(28, 28, 28).add(btnVoltaLance)).add(GroupLayout.LEADING, jSeparator3, GroupLayout.PREFERRED_SIZE, 670, GroupLayout.PREFERRED_SIZE).add(GroupLayout.LEADING, jPanel1Layout.createSequentialGroup().add(15, 15, 15).add(scrlItem, GroupLayout.PREFERRED_SIZE, 637, GroupLayout.PREFERRED_SIZE))).addContainerGap(
                        GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                .add(jPanel1Layout.createSequentialGroup().add(7, 7, 7).add(labTitulo).addPreferredGap(LayoutStyle.RELATED).add(scrlItem, GroupLayout.DEFAULT_SIZE, 206, Short.MAX_VALUE).addPreferredGap(
                LayoutStyle.RELATED).add(jSeparator3, GroupLayout.PREFERRED_SIZE, 8, GroupLayout.PREFERRED_SIZE).addPreferredGap(
                LayoutStyle.RELATED).add(jPanel1Layout.createParallelGroup(
                GroupLayout.BASELINE).add(btnImprimir).add(btnImprimir1).add(btnVoltaLance)).add(32, 32, 32)));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1, GroupLayout.DEFAULT_SIZE, 669, Short.MAX_VALUE));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1, GroupLayout.DEFAULT_SIZE, 310, Short.MAX_VALUE));
        // The packed size is replaced right after by the fixed size set in centralizar_form.
        pack();
    }

    /**
     * Closing from the frame gives the same outcome as "Negociar após Término do Leilão": not
     * proceeding, but finished.
     */
    private void formWindowClosing(WindowEvent evt) {

        resultado = false;
        encerrado = true;
        fechar();

    }

    private void btnImprimir1ActionPerformed(ActionEvent evt) {

        resultado = false;
        encerrado = true;
        fechar();

    }

    /**
     * The only path that reports resultado as true.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {

        resultado = true;
        encerrado = true;
        fechar();


    }

    /**
     * Asks for confirmation first, because returning restarts the current round; encerrado false
     * tells the caller the item is not finished.
     */
    private void btnVoltaLanceActionPerformed(ActionEvent evt) {

        String[] opcoes = {"SIM", "NÃO"};
        int i = JOptionPane.showOptionDialog(this, "A rodada atual será reiniciada. Deseja retornar aos lances?",
                "Confirmacao", JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]);

        // Index 0 is "SIM". "NÃO" returns 1 and dismissing the prompt returns -1, and both leave
        // this dialog open with the flags untouched.
        if (i == 0) {

            resultado = false;
            encerrado = false;
            fechar();


        }




    }

    /**
     * isPregaoReceita reverses the price ordering of the ranking; taxa relabels the unit-price
     * column and hides the total column.
     */
    public PregaoClassificacaoFinal(Connection transacao, int id_item, boolean isPregaoReceita, boolean taxa) {

        this.transacao = transacao;

        initComponents();

        centralizar_form();

        // id_item must be set before preencherTabela, which builds the query from it.
        // iniciarTabela must also run first, because it creates eddyModel, which preencherTabela
        // clears and fills.
        this.id_item = id_item;

        iniciarTabela(taxa);
        preencherTabela(isPregaoReceita);

    }

    private void fechar() {

        dispose();

    }

    /**
     * Sets a fixed 710x320 size and then centers it with integer division. On a 1366x768 screen, x
     * = (1366-710)/2 = 328 and y = (768-320)/2 = 224.
     */
    public void centralizar_form() {

        setSize(710, 320);

        Dimension dimension =
                this.getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);

    }

    /**
     * Defines five model columns in the fixed order that preencherTabela writes by index:
     * supplier, brand, unit price or rate, total, and ranking.
     */
    private void iniciarTabela(boolean taxa) {

        tblItem = new JTable();

        eddyModel = new EddyTableModel() {

            public void setValueAt(Object object, int lin, int col) {

                super.setValueAt(object, lin, col);

            }
        };

        tblItem.setFont(new Font("Dialog", 0, 11));
        scrlItem.setViewportView(tblItem);


        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(2);
        c.setDataType(2);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);

        c = new EddyTableModel.Column();
        c.setColumn("Marca");
        c.setAlign(2);
        c.setDataType(2);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);

        c = new EddyTableModel.Column();

        if (taxa) {

            c.setColumn("Taxa");

        } else {

            c.setColumn("Preço Unitário");

        }

        c.setAlign(2);
        c.setDataType(12);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Preço Total");
        c.setAlign(2);
        c.setDataType(12);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);

        c = new EddyTableModel.Column();
        c.setColumn("Classificação");
        c.setAlign(2);
        c.setDataType(2);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);

        // Widths match columns by position. The loop below indexes this array for every column in
        // the column model, so it needs at least one entry per column.
        int[] tamanhoColunas = {230, 180, 40, 40, 80};

        int i = 0;

        // Definir o renderizador de célula e o tamanho da largura para todas as colunas da tabela
        while (i < tblItem.getColumnModel().getColumnCount()) {
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            i++;
        }

        // Hides view column 3 ("Preço Total") in rate mode. Only the view loses it, so the model
        // still holds five columns and preencherTabela still writes index 3.
        if (taxa) {

            tblItem.removeColumn(tblItem.getColumnModel().getColumn(3));

        }

    }

    /**
     * Rebuilds all rows from scratch; clearRows drops any earlier content before the query runs.
     */
    private void preencherTabela(boolean isPregaoReceita) {

        eddyModel.clearRows();

        // Keeps only each supplier's highest ID_PREGAO_LANCE for the item, that is, its most
        // recent bid, and only when that bid's status is 0 or 1. Status 1 rows rank before status
        // 0 rows. Within a status, unit prices run ascending, or descending for a revenue auction.
        // The LEFT JOIN keeps suppliers with no non-empty brand quote, and their MARCA comes back
        // null.
        String sql = "SELECT F.NOME, C.MARCA, LC.VALOR_UNITARIO, LC.VALOR_TOTAL, LC.STATUS, F.ID_FORNECEDOR \n"
                + "FROM OBTANIX_PREGAO_LANCE LC \n"
                + "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR \n"
                + "        AND LC.ID_ORGAO = F.ID_ORGAO \n"
                + "    LEFT JOIN OBTANIX_COTACAO C ON C.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM \n"
                + "        AND C.ID_FORNECEDOR = F.ID_FORNECEDOR"
                + "        AND C.ID_ORGAO = LC.ID_ORGAO \n"
                + "        AND C.MARCA IS NOT NULL \n"
                + "        AND C.MARCA <> '' \n"
                + "WHERE LC.ID_PROCESSO_ITEM = " + id_item + "\n"
                + "    AND LC.STATUS IN(0, 1) \n"
                + "    AND LC.ID_PREGAO_LANCE = (SELECT MAX(LC2.ID_PREGAO_LANCE) \n"
                + "                              FROM OBTANIX_PREGAO_LANCE LC2 \n"
                + "                              WHERE LC2.ID_FORNECEDOR = LC.ID_FORNECEDOR \n"
                + "                                  AND LC2.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM) \n"
                + "ORDER BY LC.STATUS DESC, LC.VALOR_UNITARIO " + (isPregaoReceita ? "DESC" : "");

        try {

            ResultSet rs = transacao.createStatement().executeQuery(sql);

            // Ranking comes from row order alone. Three returned rows become "1º LUGAR", "2º
            // LUGAR" and "3º LUGAR" no matter what their prices or statuses are.
            int aux_classificacao = 1;

            while (rs.next()) {

                EddyTableModel.Row r = eddyModel.addRow();
                r.setCellData(0, rs.getString("NOME"));
                r.setCellData(1, rs.getString("MARCA"));
                // JDBC getDouble returns 0 for an SQL NULL, so a missing value shows as a
                // formatted zero.
                r.setCellData(2, Util.formatarDecimal("#,##0.000", rs.getDouble("VALOR_UNITARIO")));
                r.setCellData(3, Util.formatarDecimal("#,##0.000", rs.getDouble("VALOR_TOTAL")));
                r.setCellData(4, (aux_classificacao++) + "º LUGAR");

            }

            // Closing the statement also closes its ResultSet. This is reached only when the loop
            // ends without an exception.
            rs.getStatement().close();


        } catch (SQLException ex) {

            // The exception escapes as unchecked, so a query failure aborts the constructor and no
            // dialog is returned.
            throw new RuntimeException(ex);

        }

        // Notifies the JTable once after all rows are added so that it redraws with the new data.
        eddyModel.fireTableDataChanged();

    }
}
