/*
 * Shows one bidding process, found by its primary key, and lists its item negotiations that have
 * status 3, so the user can disqualify one and negotiate that item again. initComponents builds
 * the screen, iniciarTabela builds the table model, and iniciarCadastro loads the process and
 * fills the table. In that order, each step uses components the step before it created.
 * listNegociacao and vetor_fornecedores are filled row by row with the table, so a selected row
 * index reads the matching entry in each. Disqualifying sets the negotiation to status 2, commits,
 * resets the item, opens a modal negotiation dialog and then reloads the table. Every query runs
 * on the one shared transacao connection.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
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
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class DesclassificarItens extends ModeloCadastro
{

	/**
	 * Negotiation ids in the same order as the table rows and vetor_fornecedores. preencherTabela
	 * clears all three together and refills them together, so a row index from tblItem reads the
	 * matching id here.
	 */
	private final ArrayList<Integer> listNegociacao 	= new ArrayList<Integer>();
    /**
     * Set through setCallback and run by fechar after the superclass closes the screen; it may
     * stay null.
     */
    private Callback callback;
    /**
     * Kept so it can be passed on to the PregaoNegociacao panel opened by abrirNegociacoes.
     */
    private final Acesso acesso;
    private TipoOperacao operacao;
    /**
     * Built in iniciarCadastro from the first two key values; preencherTabela reads its id and
     * modality for the WHERE clause.
     */
    private DlgBuscaProcesso.Processo processo;
    /**
     * Shared connection used by every query and update here. desabilitarItem commits it and
     * cancelar rolls it back.
     */
    private final Connection transacao;

	/**
	 * Classe para armazenar os dados do fornecedor
	 *
	 */
	public class FORNECEDOR
	{
		/**
		 * Filled from LPN.ID_FORNECEDOR of the matching table row in preencherTabela.
		 */
		public int id_fornecedor;
		/**
		 * preencherTabela passes the first query column here, LPI.DESCRICAO, and proximoFornecedor
		 * shows this text on lbFornecedor.
		 */
		public String nome;
		/**
		 * Receives VALOR_UNITARIO, the same value shown unformatted in the "Preço Unitário"
		 * column.
		 */
		public double proposta;
		/**
		 * Every instance built in this class gets false here.
		 */
		public boolean declinou;

		public FORNECEDOR(int id_fornecedor, String nome, double proposta,boolean declinou)
		{
			this.id_fornecedor	= id_fornecedor;
			this.nome			= nome;
			this.proposta		= proposta;
			this.declinou 		= declinou;
		}
	}

    /**
     * Builds three panels. The top panel holds the title. The centre panel holds the read-only
     * process fields, the table's scroll pane, the supplier label and the bottom panel. The bottom
     * panel holds the disqualify link and the close button. This must run before iniciarTabela,
     * which puts the table into scrlItem.
     */
    private void initComponents()
    {
        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        pnlCentro = new JPanel();
        jLabel3 = new JLabel();
        txtCodigo = new JTextField();
        scrlItem = new JScrollPane();
        txtObjeto = new JTextField();
        jLabel4 = new JLabel();
        txtModalidade = new JTextField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        jSeparator1 = new JSeparator();
        labLink6 = new EddyLinkLabel();
        jButton1 = new JButton();
        jLabel7 = new JLabel();
        lbFornecedor = new JLabel();

        // Forwards to formFocusGained, which has an empty body.
        addFocusListener(new FocusAdapter()
        {
            public void focusGained(FocusEvent evt)
            {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(250, 250, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        // In the Font constructor the style 1 equals Font.BOLD, while the 0 used on other labels
        // equals Font.PLAIN.
        jLabel8.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel8.setText("Desclassificação de itens já negociados");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 792, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .add(0, 0, Short.MAX_VALUE))
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(250, 250, 255));

        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setText("Processo:");

        // Read-only: exibirProcesso is the only code here that fills txtCodigo, txtObjeto and
        // txtModalidade.
        txtCodigo.setEditable(false);
        txtCodigo.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtCodigo.setName(""); // NOI18N
        txtCodigo.setPreferredSize(new Dimension(128, 21));

        scrlItem.setBackground(new Color(250, 250, 250));
        // These listeners sit on the scroll pane. The table inside it has its own mouse and key
        // listeners, added in iniciarTabela.
        scrlItem.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                scrlItemMouseClicked(evt);
            }
        });
        scrlItem.addKeyListener(new KeyAdapter()
        {
            public void keyPressed(KeyEvent evt)
            {
                scrlItemKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt)
            {
                scrlItemKeyReleased(evt);
            }
        });

        txtObjeto.setEditable(false);
        txtObjeto.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtObjeto.setName(""); // NOI18N
        txtObjeto.setPreferredSize(new Dimension(128, 21));

        jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setText("Modalidade:");

        txtModalidade.setEditable(false);
        txtModalidade.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtModalidade.setName(""); // NOI18N
        txtModalidade.setPreferredSize(new Dimension(128, 21));

        pnlBaixo.setBackground(new Color(250, 250, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        labLink6.setBackground(new Color(255, 255, 255));
        // getResource returns null when the image is not on the classpath, and the ImageIcon URL
        // constructor then fails. The panel therefore needs /img/not_ok.gif packaged.
        labLink6.setIcon(new ImageIcon(getClass().getResource("/img/not_ok.gif"))); // NOI18N
        labLink6.setText("Desclassificar Item");
        labLink6.setFont(new Font("Bitstream Vera Sans", 1, 11));
        labLink6.setName(""); // NOI18N
        labLink6.setOpaque(false);
        // A click on this link is the only way to start desabilitarItem.
        labLink6.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent evt)
            {
                labLink6MouseClicked(evt);
            }
        });

        jButton1.setText("Fechar");
        // "Fechar" goes through cancelar, so closing undoes any uncommitted work on the shared
        // connection.
        jButton1.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                jButton1ActionPerformed(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jSeparator1)
                    .add(pnlBaixoLayout.createSequentialGroup()
                        .add(jSeparator5)
                        .add(10, 10, 10))
                    .add(pnlBaixoLayout.createSequentialGroup()
                        .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(labLink6, GroupLayout.PREFERRED_SIZE, 203, GroupLayout.PREFERRED_SIZE)
                            .add(jButton1))
                        .add(0, 0, Short.MAX_VALUE))))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(41, 41, 41)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labLink6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 17, Short.MAX_VALUE)
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jButton1)
                .add(4, 4, 4))
        );

        
        jLabel7.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel7.setText("FORNECEDOR:");

        // The "Item:" text is only a placeholder. The constructor's final atualizaFornecedor call
        // replaces it before the panel is shown.
        lbFornecedor.setFont(new Font("Bitstream Vera Sans", 1, 12));
        lbFornecedor.setForeground(new Color(0, 0, 102));
        lbFornecedor.setText("Item:");
        lbFornecedor.setName("");

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(2, jLabel3)
                                    .add(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtObjeto, GroupLayout.DEFAULT_SIZE, 592, Short.MAX_VALUE))
                                    .add(txtModalidade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                            .add(scrlItem))
                        .addContainerGap())
                    .add(pnlCentroLayout.createSequentialGroup()
                   		 .add(jLabel7)
                         .addPreferredGap(LayoutStyle.RELATED)
                         .add(lbFornecedor)
                         .add(0, 0, Short.MAX_VALUE))
                	))
                
        );
        // The supplier row sits directly under the table, and pnlBaixo keeps its preferred height
        // at the bottom.
        pnlCentroLayout.setVerticalGroup(
    		pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(txtObjeto, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtModalidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlItem, GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
               		 .add(jLabel7)
                     .add(lbFornecedor))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);

        
    }


    private void formFocusGained(FocusEvent evt)
    {
    }

    /**
     * Delegates to desabilitarItem, which checks the selection and asks for confirmation itself.
     */
    private void labLink6MouseClicked(MouseEvent evt)
    {
        desabilitarItem();
    }

    private void scrlItemKeyReleased(KeyEvent evt)
    {
    }

    private void scrlItemKeyPressed(KeyEvent evt)
    {
    }

    /**
     * Looks up the negotiation id at the selected row's index and shows its supplier. This relies
     * on the row order matching listNegociacao as preencherTabela built it. With no selection it
     * only shows a message.
     */
    private void scrlItemMouseClicked(MouseEvent evt)
    {
    	System.out.println("ok");
    	int linha = tblItem.getSelectedRow();
        if( linha == -1 )
            Util.mensagemInformacao("Selecione o Item!");
        else
        {
        	int id_negociacao = listNegociacao.get(linha);
            atualizaFornecedor(id_negociacao);
        }
    }

    private void jButton1ActionPerformed(ActionEvent evt)
    {
        cancelar();
    }

    /**
     * Rolls back before closing. An SQLException is rethrown unchecked, so fechar is not reached
     * and the callback does not run when the rollback fails. Work already committed by
     * desabilitarItem stays in place.
     */
    private void cancelar()
    {
    	try
    	{
    		getTransacao().rollback();
    	}
    	catch (SQLException ex)
    	{
    		throw new RuntimeException(ex);
    	}
        fechar();
    }

    
    /**
     * Parallel to listNegociacao and the table rows. The selection listeners copy the entry at the
     * selected index into fornecedor_atual.
     */
    private final List<FORNECEDOR> vetor_fornecedores = new ArrayList<FORNECEDOR>();
	/**
	 * Set by proximoFornecedor and by each table selection handler; null when the table is empty
	 * after proximoFornecedor runs.
	 */
	private FORNECEDOR fornecedor_atual;
    /** 
	 * Dados do item que está sendo verificado
	 */
	private PregaoItem item_atual;

    /**
     * Written only by itemSelected.
     */
    public int idItemSelecionado;
    /**
     * Values in the order the key fields are registered in iniciarCadastro: id_processo,
     * id_modalidade, id_exercicio, id_orgao. The same array is passed to PregaoNegociacao.
     */
    private final String[] valorChavePrimaria;
    /**
     * Zero means no phase filter. Any other value adds a "fase = n" condition to each query and
     * update on negotiations or items. The first constructor leaves it at 0.
     */
    private int fase;
    private JTable tblItem;
    private EddyTableModel eddyModel;
	private JButton jButton1;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JSeparator jSeparator1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel labLink6;
    private JLabel lbFornecedor;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JScrollPane scrlItem;
    private JTextField txtCodigo;
    private JTextField txtModalidade;
    private JTextField txtObjeto;


    /**
     * Creates new form DesclassificarItens
     */
    public DesclassificarItens(final Acesso acesso, final Connection transacao, final String[] valorChavePrimaria, final PregaoItem item_atual, Savepoint save_before_negotiation)
    {
    	super(acesso);
        this.acesso = acesso;
        this.item_atual = item_atual;
		this.transacao = transacao;
        this.valorChavePrimaria = valorChavePrimaria;

        // The order matters. iniciarTabela creates eddyModel, which preencherTabela fills during
        // iniciarCadastro. After that, proximoFornecedor has shown the first row's text.
        // atualizaFornecedor(0) then overwrites the label with the supplier of negotiation id 0,
        // or with "" when no such negotiation exists.
        initComponents();
        iniciarTabela();
        iniciarCadastro(valorChavePrimaria);
        
        atualizaFornecedor(0);
    }
    
    public DesclassificarItens(final Acesso acesso, final Connection transacao, final String[] valorChavePrimaria, final PregaoItem item_atual, Savepoint save_before_negotiation, int fase)
    {
    	super(acesso);
        this.acesso = acesso;
        this.item_atual = item_atual;
		this.transacao = transacao;
        this.valorChavePrimaria = valorChavePrimaria;
        // fase is set before initComponents and iniciarCadastro, so the first table load is
        // already filtered by this phase.
        this.fase = fase;

        initComponents();
        iniciarTabela();
        iniciarCadastro(valorChavePrimaria);
        
        atualizaFornecedor(0);
    }
    
    /**
     * Joins the negotiation to its supplier and shows the first name found, or "" when no row
     * matches the id and phase. On an SQLException it reports through Util.erro and leaves the
     * label as it was.
     */
    private void atualizaFornecedor(int id_negociacao)
    {
        String sql = 
        	"select f.nome " +
        	"from obtanix_pregao_negociacao n \n" +
        	"inner join fornecedor f on f.id_fornecedor = n.id_fornecedor \n" +
        	"where n.id_negociacao = " + id_negociacao;
        if( fase != 0 )
        	sql += "\nand n.fase = " + fase;
        try
        {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            if(rs.next())
                lbFornecedor.setText(rs.getString(1));
            else
                lbFornecedor.setText("");
    }
        catch(SQLException ex)
    {
            Util.erro("Falha ao atualizar Fornecedor!", ex);
        }
    }
    
    /**
     * Needs a selected row and a confirmation. It then marks that row's negotiation with status 2,
     * filtered by phase when fase is not 0, and commits. Because preencherTabela lists only status
     * 3, the disqualified row drops out when abrirNegociacoes reloads the table.
     */
    private void desabilitarItem()
    {
        int linha = tblItem.getSelectedRow();
        if( linha == -1 )
            Util.mensagemInformacao("Selecione o Item!");
        else 
            if(Util.confirmado("O item selecionado será desclassificado. Confirma?"))
        {
                try
                {
                	int id_negociacao = listNegociacao.get(linha);
                    String sql = 
                    	"update obtanix_pregao_negociacao \n" +
                    	"set status = 2 \n" +
                    	"where id_negociacao = " + id_negociacao;
                    if( fase != 0 )
                    	sql += "\nand fase = " + fase;
                    transacao.createStatement().executeUpdate(sql);
                    // The commit covers all pending work on the shared connection, not only this
                    // update. A later cancelar rollback cannot undo it.
                    transacao.commit();
                
                // Inside the try, so the negotiation dialog opens only after the update and the
                // commit have both succeeded.
                abrirNegociacoes();
            }
                catch(SQLException ex)
            {
                    Util.erro("Falha ao desabilitar item!", ex);
                }
            }
    }
    
    /**
     * Resets item_atual's process item to pregao_status 1 and pregao_negociado 'N', then opens the
     * negotiation step in a modal dialog. preencherTabela runs after the dialog closes, and also
     * after any exception, which is only printed.
     */
    private void abrirNegociacoes()
    {
   	 	try
   	 		{
   			/*Comando para resetar o status de negociação do item*/
   	 		Statement s = transacao.createStatement();
   	 		String sql = 
   	 			"update obtanix_processo_item set pregao_status = 1,  pregao_negociado = 'N' \n" +
   	 			"where id_processo_item = " + item_atual.id_item;
   	 		if( fase != 0 )
   	 			sql += "\nand fase = " + fase;
   	 		s.executeUpdate(sql);
   	 		s.close();
   	 		
   			/*Ponto de restauração entregue à etapa de negociação*/
   	 		Savepoint sav_before_negotiation = transacao.setSavepoint();
   	 
   	 		final JDialog dlg = new JDialog();
   		 	dlg.setModal(true);
   		 	dlg.setTitle("Etapa de Negociações");
   		 	dlg.setSize(850, 600);
   	 	
   		 	/* Tratamento para centralizar o dialog */
   		 	Dimension dimension = dlg.getToolkit().getScreenSize();
   	 		// Centres the dialog on the screen: on a 1920×1080 screen, x = (1920 − 850) / 2 = 535
   	 		// and y = (1080 − 600) / 2 = 240. setLocationRelativeTo(null), called further down,
   	 		// centres it on screen again.
   	 		int x = (int)(dimension.getWidth() - dlg.getSize().getWidth()) / 2;
   	 		int y = (int)(dimension.getHeight() - dlg.getSize().getHeight()) / 2;
   	 		dlg.setLocation(x,y);
   	 	
   	 		// Disposing the dialog ends the blocking setVisible(true) call below, which lets the
   	 		// method go on to reload the table.
   	 		Callback callback_negociacao = new Callback()
   	 		{
   	 			public void acao()
   	 			{
   	 				dlg.dispose();
   	 			}
   	 		};
   	 	
   	 		PregaoNegociacao pnl = new PregaoNegociacao(acesso, transacao, valorChavePrimaria, item_atual, sav_before_negotiation, true, Global.exibe_valor_referencia);
   	 		pnl.setCallback(callback_negociacao);
   	 		dlg.setContentPane(pnl);
   	 		dlg.setLocationRelativeTo(null);
   	 		// Blocks here because the dialog is modal. Execution resumes once the panel's callback
   	 		// disposes it.
   	 		dlg.setVisible(true);
   	 	}
	 	catch(Exception ex)
   	 	{
   	 		ex.printStackTrace();
   	 	} 
   	 	preencherTabela();
    }
    
    /**
     * Loads the process item behind a negotiation and makes it item_atual. The seven columns go to
     * PregaoItem in query order: id, description, reduction, criterion, quantity, order, material,
     * with true passed between order and material. When no row matches or the query fails,
     * item_atual keeps its previous value and the failure is only logged.
     */
    private void atualizaItemSelecionado(int id_negociacao)
    {
       String sql = 
    		"select i.id_processo_item, i.descricao, i.reducao, \n" +
    		"          i.criterio, i.quantidade, i.ordem, i.id_material \n" +
    		"from obtanix_pregao_negociacao n \n" +
    		"    inner join obtanix_processo_item i on n.id_processo_item = i.id_processo_item \n" +
    		"where n.id_negociacao = " + id_negociacao;
       if( fase != 0 )
       		sql += "\n    and n.fase = " + fase;
       
       try
       {
          ResultSet rs = transacao.createStatement().executeQuery(sql);
			if(rs.next()) 
			{
				PregaoItem itemSelecionado = 
						new PregaoItem(rs.getInt(1), rs.getString(2), rs.getDouble(3),
							    		   rs.getInt(4), rs.getDouble(5), rs.getInt(6),
							    		   true, rs.getString(7));
				
				item_atual = itemSelecionado;
			}
       } 
       catch (SQLException ex) 
       {
           Logger.getLogger(DesclassificarItens.class.getName()).log(Level.SEVERE, null, ex);
       }
    }
    
    /**
     * Takes the first entry of vetor_fornecedores, or null when the list is empty, and shows its
     * nome or "". exibirProcesso calls it right after preencherTabela, whose last step has just
     * blanked the label.
     */
    private void proximoFornecedor()
    {
    	fornecedor_atual = vetor_fornecedores.isEmpty() ? null : vetor_fornecedores.get(0);
    	lbFornecedor.setText(fornecedor_atual == null ? "" : fornecedor_atual.nome);
    }
    
    /**
     * Fills the three header fields from the first matching process row. The modality field shows
     * the modality id and name joined with " - ". With no match the fields stay empty, but the
     * table is still loaded. SQL errors are rethrown unchecked.
     */
    private void exibirProcesso(DlgBuscaProcesso.Processo processo)
    {
    	/*Busca os dados do processo*/ 
        String sql = 
    		"select P.ID_PROCESSO, P.OBJETO, P.ID_MODALIDADE || ' - ' || M.NOME \n" +
    		"from OBTANIX_PROCESSO P \n" +
    		"inner join OBTANIX_MODALIDADE M on M.ID_MODALIDADE = P.ID_MODALIDADE \n" +
    		"where P.ID_PROCESSO = " + processo.getId_processo() +
    		"\nand P.ID_MODALIDADE = " + processo.getId_modalidade();
        try
        {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            if(rs.next())
            {
                txtCodigo.setText(rs.getString(1));
                txtObjeto.setText(rs.getString(2));
                txtModalidade.setText(rs.getString(3));
            }
            // Closes the Statement reached through the ResultSet, because the statement created
            // inline is not held anywhere else.
            rs.getStatement().close();
            rs.close();
            preencherTabela();
            proximoFornecedor();
        }
        catch(SQLException ex)
        {
        	throw new RuntimeException(ex);
        }
    }

    
    /**
    * Configura o modelo cadastro
    * Superclass
    */
    private void iniciarCadastro(String[] valorChavePrimaria)
    {
    	super.setTabela("obtanix_processo");
        
    	//Configura a chave primária
    	getChavePrimaria().addCampo("id_processo",  Types.VARCHAR, null);
    	getChavePrimaria().addCampo("id_modalidade",Types.INTEGER, null);
    	getChavePrimaria().addCampo("id_exercicio", Types.INTEGER,  null);
    	getChavePrimaria().addCampo("id_orgao",		Types.VARCHAR,  null);
    	
    	super.setValor(valorChavePrimaria);
    	super.addContainer(pnlCentro);

        // Fixed to alteracao before preencherCampos runs, so the superclass opens the record in
        // edit mode.
        operacao = TipoOperacao.alteracao;

        //Preenche os campos, seta o modo de operação, e carrega os dados do processo
        super.preencherCampos(true);

        //Monta o processo a ser exibido a partir da chave primária
        processo = new DlgBuscaProcesso.Processo();
		processo.setId_modalidade(Integer.parseInt(getValor()[1]));
		processo.setId_processo (getValor()[0]);
        
		exibirProcesso(processo);
    }

    
    /**
     * Runs the superclass close first and the callback after it. A caller that has not set a
     * callback gets only the close.
     */
    public void fechar()
    {
        super.fechar();
        
        if(getCallback() != null)
            getCallback().acao();
    }
    
    /**
     * Clears the parallel lists and the model before reloading, so row indexes stay aligned. It
     * joins each negotiation with status 3 to its item, supplier and quotation for the process,
     * current exercise and current Orgao. The table gets ORDEM, "item id - description", and the
     * unit and total values formatted with the pattern #,##0.0000.
     */
    private void preencherTabela()
    {
    	vetor_fornecedores.clear();
        listNegociacao.clear();
        eddyModel.clearRows();

        String sql = 
        		
        		"SELECT LPI.DESCRICAO, LPN.VALOR_UNITARIO, LPN.VALOR_TOTAL, \n" +
        		"          LPN.ID_FORNECEDOR, LPN.ID_NEGOCIACAO, LPI.ORDEM, LPI.ID_PROCESSO_ITEM \n" + 
        		"FROM OBTANIX_PREGAO_NEGOCIACAO LPN \n" + 
        		"    INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPN.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n" + 
        		"    INNER JOIN FORNECEDOR F ON LPN.ID_FORNECEDOR = F.ID_FORNECEDOR \n" + 
        		"        AND LPN.ID_ORGAO = F.ID_ORGAO \n" + 
        		"    INNER JOIN OBTANIX_COTACAO LC ON (LC.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n" + 
        		"        AND LC.ID_FORNECEDOR = LPN.ID_FORNECEDOR \n" + 
        		"        AND LC.ID_ORGAO = LPN.ID_ORGAO) \n" + 
        		"WHERE LPI.ID_PROCESSO = " + processo.getId_processo() + "\n" + 
        		"    AND LPI.ID_MODALIDADE = " + processo.getId_modalidade() + "\n" + 
        		"    AND LPI.ID_EXERCICIO = " + Global.exercicio + "\n" + 
        		"    AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" + 
        		"    AND LPN.STATUS = 3 \n";
        if( fase != 0 )
        	sql += "    AND LPI.FASE = " + fase + "\n";
        // Appended after the optional phase condition so that ORDER BY stays the last clause.
        sql += "ORDER BY LPI.ORDEM";

        try
        {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
        	while(rs.next())
            {
        		EddyTableModel.Row r = eddyModel.addRow();
                r.setCellData(0, rs.getString(6));
                r.setCellData(1, rs.getString(7) + " - " + rs.getString(1));
                r.setCellData(2, Util.formatarDecimal("#,##0.0000", rs.getDouble(2)));
                r.setCellData(3, Util.formatarDecimal("#,##0.0000", rs.getDouble(3)));
                
                // Built from the same result row that just added the table row, so index i of
                // vetor_fornecedores belongs to table row i.
                FORNECEDOR F = new FORNECEDOR(rs.getInt(4), rs.getString(1), rs.getDouble(2), false);
                
                listNegociacao.add(rs.getInt(5));
                vetor_fornecedores.add(F);
            }
            rs.getStatement().close();
        	rs.close();
        	eddyModel.fireTableDataChanged();
        }
        catch(SQLException ex)
        {
        	throw new RuntimeException(ex);
        }
        // The selection indexes were just rebuilt, so the supplier shown for the old selection is
        // cleared.
        lbFornecedor.setText("");
    }
    
    /**
     * Creates tblItem and its four-column model, then adds the mouse and arrow-key listeners. Each
     * of them runs atualizaFornecedor, atualizaItemSelecionado and sets fornecedor_atual for the
     * selected index.
     */
    private void iniciarTabela()
    {
        this.tblItem = new JTable();    
        eddyModel = new EddyTableModel()
        {
            @Override
            public void setValueAt(Object object, int lin, int col)
            {
                 // The override only forwards to the superclass, so edits behave as EddyTableModel
                 // defines them.
                 super.setValueAt(object, lin, col);
            }
        };

        tblItem.setFont(new Font("Dialog", 0, 11));
        scrlItem.setViewportView(tblItem);
        
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Ordem");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Item");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(java.sql.Types.NUMERIC);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Preço Unitário");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Preço Total");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(java.sql.Types.VARCHAR);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);

        // Preferred widths for Ordem, Item, unit price and total price. JTable scales them to the
        // available width, so Item gets most of it.
        int[] tamanhoColunas = {20, 230, 40, 40};
        // The bound of 4 matches the four columns added above. A new column needs a width entry
        // here as well, or it is skipped.
        for( int i = 0; i < 4; i++ )
        {
        	tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }
        
        // Mouse clicks are processed before this listener, so getSelectedRow already returns the
        // clicked row.
        tblItem.addMouseListener(new MouseAdapter()
        {
        	public void mouseClicked(MouseEvent evt)
            {
    	       int linha = tblItem.getSelectedRow();
    	       if( linha != -1 )
    	       {
    	    	    atualizaFornecedor(listNegociacao.get(linha));
    			    atualizaItemSelecionado(listNegociacao.get(linha));
    			    fornecedor_atual = vetor_fornecedores.get(linha);
    	    	}
            }
        });
        
        tblItem.addKeyListener(new KeyListener()
        {
            public void keyTyped(KeyEvent e)
            {
            }
            // Key listeners run before the table's own arrow-key binding moves the selection.
            // keyPressed therefore reads the row being left, and keyReleased below then loads the
            // row reached, which is what ends up shown.
            public void keyPressed(KeyEvent e)
            {
                if( e.getKeyCode() == 40 || e.getKeyCode() == 38)//seta baixo ou cima
                {
			    	int linha = tblItem.getSelectedRow();
		            if( linha != -1 )
		            {
		    	        atualizaFornecedor(listNegociacao.get(linha));
		    			atualizaItemSelecionado(listNegociacao.get(linha));
		    			fornecedor_atual = vetor_fornecedores.get(linha);
		            }
                }
            }
            public void keyReleased(KeyEvent e)
            {
                if( e.getKeyCode() == 40 || e.getKeyCode() == 38)//seta baixo ou cima
                {
    				int linha = tblItem.getSelectedRow();
    	        	if( linha != -1 )
    		        {
	    				int id_negociacao = listNegociacao.get(linha);
	    			    atualizaFornecedor(id_negociacao);
	    			    atualizaItemSelecionado(id_negociacao);
	    			    fornecedor_atual = vetor_fornecedores.get(linha);
    		        }
	    		}
            }
        }); 
    }
    
    /**
     * Only stores the id. Nothing else in this class reads idItemSelecionado.
     */
    public void itemSelected(int item)
    {
    	idItemSelecionado = item;
    }
    
	public Callback getCallback()
    {
        return callback;
    }

    /**
     * Must be set before the screen closes for fechar to run it; passing null turns the callback
     * off.
     */
    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }
}
