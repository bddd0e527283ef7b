/*
 * Shows a memorial item's new material, description and quantity, lists the requisitions linked to
 * that item, and records whether the user keeps or drops that link. The constructor stores the
 * connection and item id, builds the widgets, fills the three header labels, loads the table from
 * OBTANIX_MEMORIAL_RCMS joined to RCMS through the same connection, and centers the window. The
 * caller reads the public resultado once the dialog is gone. Each button sets resultado and
 * disposes, while closing the window leaves it at its initial true. The dialog itself writes
 * nothing to the database.
 */
package obtanix;

import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Alteração de um item do memorial que veio de requisições (OBTANIX_MEMORIAL_RCMS):
 * mostra as RCMS do item e pergunta se o vínculo fica. Fechar a janela mantém o vínculo.
 */
public class DlgMemorialCad extends HotkeyDialog {

    /** true: o item continua vinculado às RCMS; false: o chamador apaga o vínculo */
    public boolean resultado = true;
    /**
     * Used only for the read in preencherTabela; the dialog neither commits nor closes it, so the
     * caller keeps control of the connection.
     */
    private Connection transacao;
    /**
     * Key of the item whose links are listed; it goes straight into the WHERE clause of the query.
     */
    private int id_processo_item;

    /**
     * @param transacao transação do memorial (o vínculo pode não estar gravado ainda)
     * @param id_processo_item item alterado
     * @param id_material material novo, entre aspas, ou null
     * @param descricao descrição nova
     * @param quantidade quantidade nova
     */
    public DlgMemorialCad(Connection transacao, int id_processo_item, String id_material, String descricao, double quantidade) {
        // Passes no owner frame and true, the same argument slot that DlgObservacaoItem fills with
        // its modal flag.
        super((java.awt.Frame) null, true);
        this.transacao = transacao;
        this.id_processo_item = id_processo_item;
        // Must come before the label and table calls below, because initComponents is what creates
        // those components; filling first would hit null fields.
        initComponents();
        // The material code arrives wrapped in single quotes, as for SQL, so they are stripped:
        // "'1234567'" becomes "1234567" before masking. An empty result is shown as "-" instead of
        // going through the mask.
        String codigo = Util.extrairStr(id_material).replace("'", "");
        lbMaterial.setText(codigo.equals("") ? "-" : Util.mascarar("###.####", codigo));
        lbDescricao.setText(Util.extrairStr(descricao));
        // Uses the same two-decimal pattern as the Quantidade column, so the header and the table
        // rows read alike.
        lbQuantidade.setText(Util.formatarDecimal("#,##0.00", quantidade));
        // Runs after initComponents has installed the read-only model that this method casts to
        // DefaultTableModel.
        preencherTabela();
        // Placed last so the window is centered at the size pack gave it inside initComponents.
        centralizar();
    }

    /**
     * Adds one table row per RCMS link of the item, ordered by exercise and then by RCMS number.
     * The LEFT JOIN matches on RCMS id, órgão and exercício, and keeps a link even when no RCMS
     * row matches, in which case DATA and REQUERENTE come back as SQL NULL.
     */
    private void preencherTabela() {
        DefaultTableModel modelo = (DefaultTableModel) tblRcms.getModel();
        String sql = "SELECT LMR.ID_RCMS, LMR.ID_EXERCICIO, R.DATA, R.REQUERENTE, LMR.QUANTIDADE\n"
                + "FROM OBTANIX_MEMORIAL_RCMS LMR\n"
                + "LEFT JOIN RCMS R ON R.ID_RCMS = LMR.ID_RCMS AND R.ID_ORGAO = LMR.ID_ORGAO AND R.ID_EXERCICIO = LMR.ID_EXERCICIO\n"
                + "WHERE LMR.ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                + "ORDER BY LMR.ID_EXERCICIO, LMR.ID_RCMS";
        try {
            // A plain Statement on the caller's connection; its text already holds the item id.
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            while (rs.next()) {
                // Element order must match the five column headers set in initComponents: RCMS,
                // Exercício, Data, Requerente, Quantidade.
                Vector linha = new Vector();
                // Both ids come from the link table itself, so they are filled even when the
                // joined RCMS row is absent.
                linha.add(rs.getInt("ID_RCMS"));
                linha.add(rs.getInt("ID_EXERCICIO"));
                // The SQL date is converted to the Brazilian day-first text, and the result is
                // then passed through extrairStr like the requester.
                linha.add(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DATA"))));
                linha.add(Util.extrairStr(rs.getString("REQUERENTE")));
                linha.add(Util.formatarDecimal("#,##0.00", rs.getDouble("QUANTIDADE")));
                modelo.addRow(linha);
            }
            // Closing the statement taken from the result set also closes that result set, under
            // the JDBC rules.
            rs.getStatement().close();
        } catch (Exception ex) {
            // Any failure is reported through Util.erro and the dialog still opens, showing
            // whatever rows were added before the error.
            Util.erro("Falha ao buscar as requisições do item.", ex);
        }
    }

    /**
     * Stacks three panels: a white header at NORTH, the item labels and the requisition table at
     * CENTER, and the two buttons at SOUTH.
     */
    private void initComponents() {

        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jLabel3 = new JLabel();
        lbMaterial = new JLabel();
        jLabel4 = new JLabel();
        lbDescricao = new JLabel();
        jLabel5 = new JLabel();
        lbQuantidade = new JLabel();
        scrlRcms = new JScrollPane();
        tblRcms = new JTable();
        jPanel2 = new JPanel();
        jSeparator2 = new JSeparator();
        btnManter = new JButton();
        btnDesvincular = new JButton();

        // Disposing on close does not touch resultado, so shutting the window counts as keeping
        // the link.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Item vinculado a requisições");

        jPanel1.setBackground(new Color(255, 255, 255));

        // Style 1 is Font.BOLD and style 0 is Font.PLAIN, so titles and values are bold and
        // captions are plain.
        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("ITEM VINCULADO A REQUISIÇÕES (RCMS)");

        jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("O item alterado veio das requisições abaixo. Manter o vínculo com elas?");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2)
                .addContainerGap())
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        pnlCorpo.setBackground(new Color(255, 255, 255));

        jSeparator1.setForeground(new Color(183, 206, 228));

        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setText("Material:");

        lbMaterial.setFont(new Font("Bitstream Vera Sans", 1, 11));
        lbMaterial.setForeground(new Color(102, 0, 0));

        jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setText("Descrição:");

        lbDescricao.setFont(new Font("Bitstream Vera Sans", 1, 11));
        lbDescricao.setForeground(new Color(102, 0, 0));

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setText("Quantidade:");

        lbQuantidade.setFont(new Font("Bitstream Vera Sans", 1, 11));
        lbQuantidade.setForeground(new Color(102, 0, 0));

        tblRcms.setFont(new Font("Dialog", 0, 11));
        // The anonymous model reports every cell as not editable, so the table only shows data.
        // The header order here is the order that preencherTabela fills.
        tblRcms.setModel(new DefaultTableModel(new Object[][] {}, new String[] { "RCMS", "Exercício", "Data", "Requerente", "Quantidade" }) {
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        });
        scrlRcms.setViewportView(tblRcms);

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        // The table column is at least 520 wide by default and widens with the dialog. The value
        // labels also stretch, so long descriptions get the spare width.
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator1)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(scrlRcms, GroupLayout.DEFAULT_SIZE, 520, Short.MAX_VALUE)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(jLabel3)
                            .add(jLabel4)
                            .add(jLabel5))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(lbMaterial, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(lbDescricao, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(lbQuantidade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // The three label rows are baseline-aligned pairs, and the table takes any extra height
        // from its default of 150.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 7, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(lbMaterial))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(lbDescricao))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(lbQuantidade))
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(scrlRcms, GroupLayout.DEFAULT_SIZE, 150, Short.MAX_VALUE)
                .addContainerGap())
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        jSeparator2.setForeground(new Color(183, 206, 228));

        // Alt+M and Alt+D trigger the two choices without the mouse.
        btnManter.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnManter.setMnemonic('M');
        btnManter.setText("Manter vínculo");
        btnManter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnManterActionPerformed(evt);
            }
        });

        btnDesvincular.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnDesvincular.setMnemonic('D');
        btnDesvincular.setText("Desvincular");
        btnDesvincular.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnDesvincularActionPerformed(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // A gap that can grow pushes both buttons to the right edge, with Manter before
        // Desvincular.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator2)
            .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnManter)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnDesvincular)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnManter)
                    .add(btnDesvincular))
                .addContainerGap())
        );

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pack();
    }

    /**
     * Sets true explicitly, even though that is the default, so the answer does not depend on the
     * field's initial value.
     */
    private void btnManterActionPerformed(ActionEvent evt) {
        resultado = true;
        dispose();
    }

    /**
     * False tells the caller to remove the item's RCMS link; this dialog only reports the choice.
     */
    private void btnDesvincularActionPerformed(ActionEvent evt) {
        resultado = false;
        dispose();
    }

    /**
     * Components are created in initComponents; only lbMaterial, lbDescricao, lbQuantidade and
     * tblRcms receive data afterwards.
     */
    private JButton btnDesvincular;
    private JButton btnManter;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JLabel labTitulo;
    private JLabel lbDescricao;
    private JLabel lbMaterial;
    private JLabel lbQuantidade;
    private JPanel pnlCorpo;
    private JScrollPane scrlRcms;
    private JTable tblRcms;
}
