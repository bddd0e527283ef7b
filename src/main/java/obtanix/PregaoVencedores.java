/*
 * Panel that lists, for one process, each item with its winning supplier and that supplier's unit
 * and total values, in a four-column read-only table. The constructor builds the layout, then
 * iniciarTabela creates the table and columns and calls preencherTabela to run the query and add
 * one row per result. The Ok button calls fechar, which closes through ModeloCadastro and then
 * runs the optional callback.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.sql.Types;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PregaoVencedores extends ModeloCadastro {

    /**
     * Optional; fechar checks for null, so a caller may leave it unset.
     */
    private Callback callback;
    private final Acesso acesso;
    private JTable tblItem;
    private EddyTableModel eddyModel;
    /**
     * Four key values used in order as process id, modality id, fiscal year and org id. They are
     * concatenated into the SQL unquoted, so each one must already be a valid SQL literal.
     */
    private final String[] chave;
    private JButton btnOk;
    private JLabel jLabel8;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JScrollPane scrlItem;


    /** Creates new form */
    public PregaoVencedores(Acesso acesso, String[] chave) {
        super(acesso);
        this.acesso = acesso;
        this.chave = chave;
        // initComponents must run first because iniciarTabela places the table inside scrlItem,
        // which it creates.
        initComponents();
        iniciarTabela();
    }

    private void iniciarTabela() {
        
        tblItem = new JTable();
        eddyModel = new EddyTableModel();

        tblItem                 .setFont(new Font("Dialog", 0, 11));

        scrlItem.setViewportView(tblItem); //adiciona a tabela ao scroll

        //CRIA A CAPA DA TABELA
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Item");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        
        tblItem.setModel(eddyModel);

         c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        
        tblItem.setModel(eddyModel);

        c = new EddyTableModel.Column();
	c.setColumn("Valor unitário");
	c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
	eddyModel.addColumn(c);

         c = new EddyTableModel.Column();
	c.setColumn("Valor Total");
	c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.NUMERIC);
	eddyModel.addColumn(c);

 

        // The loop below reads columns from the table's column model, so this setModel after the
        // last addColumn is what puts all four columns there.
        tblItem.setModel(eddyModel);

        //DEFINE O TAMANHO DAS COLUNAS
        int[] tamanhoColunas = {200,200,200,200};

        // Define o tamanho de cada coluna e o tipo de renderer;
        for( int i=0; i<tblItem.getColumnModel().getColumnCount(); i++ )
        {
            tblItem.getColumnModel().getColumn(i).setPreferredWidth( tamanhoColunas[i] );
            // Each column gets its own renderer instance.
            tblItem.getColumnModel().getColumn(i).setCellRenderer( new EddyTableCellRenderer() );
        }

        preencherTabela();
      
    }

    private void preencherTabela() {
        // Inner joins keep only items that have a negotiation row with STATUS = 3 for a supplier
        // registered as a proponent of the process. Items without such a row are left out, and an
        // item with more than one such row appears once per row. Negotiations are matched by item
        // id and org, not by process id.
        String sql =
        "SELECT I.ORDEM, I.DESCRICAO, F.NOME, N.VALOR_UNITARIO, N.VALOR_TOTAL \n"+
        "FROM OBTANIX_PROCESSO P \n"+
        "    INNER JOIN OBTANIX_PROCESSO_ITEM I ON I.ID_PROCESSO = P.ID_PROCESSO \n"+
        "        AND I.ID_ORGAO = P.ID_ORGAO \n"+
        "        AND I.ID_EXERCICIO = P.ID_EXERCICIO \n"+
        "        AND I.ID_MODALIDADE = P.ID_MODALIDADE \n"+
        "    INNER JOIN OBTANIX_PROPONENTE O ON O.ID_PROCESSO = P.ID_PROCESSO \n"+
        "        AND O.ID_ORGAO = P.ID_ORGAO \n"+
        "        AND O.ID_EXERCICIO = P.ID_EXERCICIO \n"+
        "        AND O.ID_MODALIDADE = P.ID_MODALIDADE \n"+
        "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = O.ID_FORNECEDOR \n"+
        "        AND F.ID_ORGAO = O.ID_ORGAO \n"+
        "    INNER JOIN OBTANIX_PREGAO_NEGOCIACAO N ON N.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM \n"+
        "        AND N.ID_ORGAO = I.ID_ORGAO \n"+
        "        AND N.ID_FORNECEDOR = F.ID_FORNECEDOR \n"+
        "        AND N.STATUS = 3 \n"+
        "WHERE P.ID_PROCESSO =" + chave[0] +"\n"+
        "    AND P.ID_MODALIDADE = " + chave[1] +"\n"+
        "    AND P.ID_EXERCICIO = " + chave[2] +"\n"+
        "    AND P.ID_ORGAO = " + chave[3] +"\n"+
        "ORDER BY I.ORDEM";

        EddyDataSource.Query qry = acesso.newQuery(sql);
        while( qry.next() ) {
            EddyTableModel.Row r = eddyModel.addRow();
            // For ORDEM 3 and DESCRICAO "Caneta" the cell reads "3 - Caneta".
            r.setCellData(0, qry.getString("ORDEM") + " - " + qry.getString("DESCRICAO"));
            r.setCellData(1, qry.getString("NOME"));
            // Values read as doubles are turned into display text by Util.parseSqlToBrFloat before
            // going into the NUMERIC columns.
            r.setCellData(2, Util.parseSqlToBrFloat(qry.getDouble("VALOR_UNITARIO")));
            r.setCellData(3, Util.parseSqlToBrFloat(qry.getDouble("VALOR_TOTAL")));
        }
        
        // Rows are added silently inside the loop; one notification after the loop redraws the
        // table once.
        eddyModel.fireTableDataChanged();
    }

    /**
     * The superclass close runs first, then the callback if one was set.
     */
    public void fechar() {
        super.fechar();
        if( getCallback() != null ) {
            getCallback().acao();
        }
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

        private void initComponents() {
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        scrlItem = new JScrollPane();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnOk = new JButton();
        addFocusListener(new FocusAdapter() {

            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        // Header goes north, the table's scroll pane in the centre and the Ok button south.
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(250, 250, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel8.setText("Itens e vencedores");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator6, GroupLayout.DEFAULT_SIZE, 513, Short.MAX_VALUE).add(pnlTopoLayout.createSequentialGroup().addContainerGap().add(jLabel8).addContainerGap(-1, Short.MAX_VALUE)));
        pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING).add(2, pnlTopoLayout.createSequentialGroup().add(jLabel8).addPreferredGap(LayoutStyle.RELATED, -1, Short.MAX_VALUE).add(jSeparator6, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)));
        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(250, 250, 255));

        scrlItem.setBackground(new Color(250, 250, 250));

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(2, pnlCentroLayout.createSequentialGroup().addContainerGap().add(scrlItem, GroupLayout.DEFAULT_SIZE, 489, Short.MAX_VALUE).addContainerGap()));
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING).add(2, pnlCentroLayout.createSequentialGroup().addContainerGap().add(scrlItem, -1, 182, Short.MAX_VALUE).addContainerGap()));
        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(250, 250, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnOk.setBackground(new Color(204, 204, 204));
        btnOk.setFont(new Font("Bitstream Vera Sans", 0, 11));
        // Alt+F triggers the same action as clicking Ok.
        btnOk.setMnemonic('F');
        btnOk.setText("Ok");
        btnOk.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(jSeparator5, GroupLayout.DEFAULT_SIZE, 513, Short.MAX_VALUE).add(pnlBaixoLayout.createSequentialGroup().addContainerGap().add(btnOk, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE).addContainerGap(-1, Short.MAX_VALUE)));
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlBaixoLayout.createSequentialGroup().add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED, 17, Short.MAX_VALUE).add(btnOk).add(14, 14, 14)));
        add(pnlBaixo, BorderLayout.SOUTH);
    }

    private void formFocusGained(FocusEvent evt) {
    }

    private void btnOkActionPerformed(ActionEvent evt) {
        // Ok makes no changes; it only closes through fechar, so the callback still runs.
        fechar();
    }
}
