/*
 * Swing form, based on ModeloCadastro, that reopens the session of one processo identified by a
 * composite key and then passes it on to a modal PregaoCad dialog. The constructor builds the
 * widgets, binds the key, fills the read-only header through exibirProcesso and trims the tab
 * pane. Each of the three motive radio buttons then swaps the visible tabs and reloads their lists
 * through atualizaRetomada, atualizaRecurso or atualizaDesistencia. Confirming acts on two
 * motives: retomar just closes and opens PregaoCad, while recurso asks for confirmation, inserts
 * an OBTANIX_RECURSO row, calls atualizaTabelas to wipe or reset the data of the chosen phase,
 * commits and opens PregaoCad. Every read and write goes through the one connection in transacao,
 * and the Vectors vetor_itens and vetor_itens_revisados carry the item choice from atualizaRecurso
 * through the arrow handlers to the confirm handler.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Holds the form state on top of ModeloCadastro. The table and key are registered with the base
 * class in iniciarCadastro, the item lists are kept in Vectors declared near the end of the class,
 * and resultado becomes true once a reopening has gone through.
 */
public class PregaoReaberturaCad extends ModeloCadastro {

    /**
     * Dados de um fornecedor com sua proposta.
     */
    public class FORNECEDOR {
        /**
         * Supplier id as a plain int, settable through the constructor or directly, since every
         * field of this class is public.
         */
        public int id_fornecedor;
        public String nome;
        /**
         * Proposal value held as a double, so amounts carry binary floating-point rounding rather
         * than exact decimals.
         */
        public double proposta;
        public boolean declinou;
        
        /**
         * Copies the four arguments into the public fields as given, with no checks, so a null
         * nome or a negative proposta is stored unchanged.
         */
        public FORNECEDOR(int id_fornecedor, String nome, double proposta, boolean declinou) {
            this.id_fornecedor = id_fornecedor;
            this.nome = nome;
            this.proposta = proposta;
            this.declinou = declinou;
        }
    }
    
    /** Objeto de callback usado para fechar o cadastro. */
    private Callback callback;
    
    /**
     * Kept so the confirm handler can build PregaoCad with the same access object this form
     * received.
     */
    private Acesso acesso;
    /**
     * Set once to alteracao in iniciarCadastro and not changed anywhere else in this class.
     */
    private TipoOperacao operacao;
    /**
     * Built in iniciarCadastro from the first two key values. Every query in the class takes
     * id_processo and id_modalidade from it, so it must exist before exibirProcesso or any
     * atualiza method runs.
     */
    private DlgBuscaProcesso.Processo processo;
    
    /**
     * Connection taken from acesso in the constructor and shared by all atualiza methods and both
     * click handlers, so a commit or rollback on it covers every statement they have issued since
     * the last one.
     */
    private Connection transacao;
    
    /** Creates new form PregaoReaberturaCad */
    public PregaoReaberturaCad(Acesso acesso, String[] valorChavePrimaria) {
        // Java requires the superclass constructor first; the base class gets the same Acesso that
        // is also kept in the field below.
        super(acesso);
        this.acesso = acesso;
        this.item_atual = item_atual;
        // Stored in the public field so labLink6MouseClicked can hand the same key array to
        // PregaoCad.
        this.valorChavePrimaria = valorChavePrimaria;
        // Fetched before initComponents, so the connection is ready by the time any radio button
        // handler queries the database.
        transacao = acesso.getConexao();
        // Widgets must exist before iniciarCadastro, which passes pnlCentro to addContainer and,
        // through exibirProcesso, writes into txtCodigo, txtObjeto and txtModalidade; swapping
        // these two calls would leave those fields null when they are used.
        initComponents();
        iniciarCadastro(valorChavePrimaria);
        // initComponents adds five tabs in the order Fornecedores Cadastrados, Motivo, Detalhes,
        // Itens Encerrados, Itens Restantes. Removing index 1 drops Motivo, which shifts Detalhes
        // into index 1, so the second call drops Detalhes. The three tabs left are the same set
        // that rdRetomarActionPerformed shows.
        jTabbedPane1.removeTabAt(1);
        jTabbedPane1.removeTabAt(1);
    }

    /**
     * Undoes pregão data of this processo back to the phase given by ponto_atualizacao and commits
     * on transacao. Levels 3 and 4 work on every item of the processo and ignore
     * id_processo_itens, which the callers pass as null. Levels 2 and 1 work only on the ids in
     * that array, so for them it must not be null. Any failure is rolled back and rethrown
     * unchecked, which stops the caller before it opens the next dialog.
     */
    private void atualizaTabelas(int ponto_atualizacao, Integer[] id_processo_itens) {
        // Caso ponto_atualizacao = 4, refazer o credenciamento
        // Caso ponto_atualizacao = 3, refazer as propostas escritas
        // Caso ponto_atualizacao = 2, refazer os lances dos itens marcados
        // Caso ponto_atualizacao = 1, renegociar os itens marcados
        try {
            String sql = "";
            // Any value above 2, not only 3 and 4, takes the whole-processo path; values of 2 or
            // less fall through to the per-item branches below.
            if(ponto_atualizacao>2) {
                // Negotiation rows are found through a subquery on OBTANIX_PROCESSO_ITEM limited
                // to this processo, modalidade, the current Global.Orgao and Global.exercicio,
                // because the negotiation table is reached here only through its item id.
                sql = "delete from OBTANIX_PREGAO_NEGOCIACAO PN "
                        + "where PN.ID_PROCESSO_ITEM IN (SELECT ID_PROCESSO_ITEM FROM OBTANIX_PROCESSO_ITEM PI WHERE "
                        + " PI.ID_PROCESSO = " + processo.getId_processo() + " and PI.ID_MODALIDADE = " + processo.getId_modalidade() + " and PI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and PI.ID_EXERCICIO = " + Global.exercicio + ")";
                // Each statement is printed to standard output before it runs, so the last
                // attempted SQL appears next to any stack trace.
                System.out.println(sql);
                // A fresh Statement is created and closed for each update; all of them run on
                // transacao and so share the commit or rollback at the end.
                Statement s = transacao.createStatement();
                s.executeUpdate(sql);
                s.close();
                // Bid rows use the same item subquery, so both tables lose exactly the rows that
                // belong to this processo's items.
                sql = "delete from OBTANIX_PREGAO_LANCE PN "
                    + "where PN.ID_PROCESSO_ITEM IN (SELECT ID_PROCESSO_ITEM FROM OBTANIX_PROCESSO_ITEM PI WHERE "
                    + " PI.ID_PROCESSO = " + processo.getId_processo() + " and PI.ID_MODALIDADE = " + processo.getId_modalidade() + " and PI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and PI.ID_EXERCICIO = " + Global.exercicio + ")";
                System.out.println(sql);
                s = transacao.createStatement();
                s.executeUpdate(sql);
                s.close();
                // Quotation rows carry the processo columns themselves, so they are filtered
                // directly without the item subquery.
                sql = "delete from OBTANIX_COTACAO LC "
                    + "where LC.ID_PROCESSO = " + processo.getId_processo() + " and LC.ID_MODALIDADE = " + processo.getId_modalidade() + " and LC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and LC.ID_EXERCICIO = " + Global.exercicio;
                System.out.println(sql);
                s = transacao.createStatement();
                s.executeUpdate(sql);
                s.close();
                // Clears ja_classificado, pregao_negociado and pregao_status on every item of the
                // processo. Afterwards the pregao_status=2 tests in atualizaRetomada and
                // atualizaDesistencia match none of its items, and all of them show under Itens
                // Restantes through the is-null test there.
                sql = "update obtanix_processo_item set ja_classificado = null, pregao_negociado = null, pregao_status = null "
                    + " where ID_PROCESSO = " + processo.getId_processo() + " and ID_MODALIDADE = " + processo.getId_modalidade() + " and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and ID_EXERCICIO = " + Global.exercicio;
                System.out.println(sql);
                s = transacao.createStatement();
                s.executeUpdate(sql);
                s.close();
                
                
                // Only level 4 and above also deletes the proponentes, so after a credenciamento
                // rollback the Fornecedores Cadastrados list built by atualizaRetomada comes back
                // empty for this processo.
                if (ponto_atualizacao>3) {
                    sql = "delete from OBTANIX_PROPONENTE LP "
                        + " where LP.ID_PROCESSO = " + processo.getId_processo() + " and LP.ID_MODALIDADE = " + processo.getId_modalidade() + " and LP.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and LP.ID_EXERCICIO = " + Global.exercicio;
                    System.out.println(sql);
                    s = transacao.createStatement();
                    s.executeUpdate(sql);
                    s.close();
                    
                    
                }
            } else {
                // Exactly 2 lands here; 1 and anything lower, including 0 or negative values, go
                // to the negotiation-only branch.
                if(ponto_atualizacao>1){
                    // Itens revisados (considerar apenas os que foram selecionados)
                    for(int i=0; i<id_processo_itens.length; i++) {
                        // Four statements run per id: bids, negotiation, then pregao_status and
                        // pregao_negociado set to null, leaving ja_classificado as it was. With
                        // ids {15, 22} eight statements run; an empty array runs none, and only
                        // the final commit happens.
                        sql = "delete from OBTANIX_PREGAO_LANCE PN where PN.ID_PROCESSO_ITEM =" + id_processo_itens[i];
                        Statement s = transacao.createStatement();
                        s.executeUpdate(sql);
                        s.close();
                        sql = "delete from OBTANIX_PREGAO_NEGOCIACAO PN where PN.ID_PROCESSO_ITEM =" + id_processo_itens[i];
                        s = transacao.createStatement();
                        s.executeUpdate(sql);
                        s.close();
                        
                        
                        // Status and negotiated flag are reset in two separate updates on the same
                        // row, and both fall under the one commit below.
                        sql = "update OBTANIX_PROCESSO_ITEM SET PREGAO_STATUS=NULL where ID_PROCESSO_ITEM =" + id_processo_itens[i];
                        s = transacao.createStatement();
                        s.executeUpdate(sql);
                        s.close();
                        sql = "update OBTANIX_PROCESSO_ITEM SET PREGAO_NEGOCIADO=NULL where ID_PROCESSO_ITEM =" + id_processo_itens[i];
                        s = transacao.createStatement();
                        s.executeUpdate(sql);
                        s.close();
                        
                        
                        
                    }
                } else {
                    // Apenas a negociação dos itens informados
                    for(int i=0; i<id_processo_itens.length; i++) {
                        // Level 1 removes only the negotiation rows of the given items, leaving
                        // their bids and item flags untouched.
                        sql = "delete from OBTANIX_PREGAO_NEGOCIACAO PN where PN.ID_PROCESSO_ITEM =" + id_processo_itens[i];
                        Statement s = transacao.createStatement();
                        s.executeUpdate(sql);
                        s.close();
                    }
                }
            }
            // Makes permanent everything pending on transacao, which in the recurso path includes
            // the OBTANIX_RECURSO row inserted by labLink6MouseClicked just before this call.
            transacao.commit();
            // The form's outcome is marked as done only after the commit has returned.
            resultado = true;
        } catch(Exception e) {
            // Catches every exception, SQL or not, raised by any of the statements above.
            e.printStackTrace();
            try {
                // Rolls back whatever transacao holds uncommitted, including the recurso insert; a
                // failure of the rollback itself is only printed.
                transacao.rollback();
            } catch(SQLException ex) { ex.printStackTrace(); }
            // Rethrown unchecked so labLink6MouseClicked, which calls this without a try, stops
            // before opening PregaoCad.
            throw new RuntimeException(e);
        }
    }
    
    /**
     * Fills ListaFornecedores on the Detalhes tab with one Valor per negotiation row of this
     * processo whose item has pregao_status 2: the alias holds the supplier name and the value
     * holds the supplier id. The supplier join also matches orgao. There is no DISTINCT, so a
     * supplier negotiating three such items appears three times.
     */
    private void atualizaDesistencia()
    {
        Vector vetor_fornecedores = new Vector();
        String sql = "select fornecedor.nome, fornecedor.id_fornecedor from obtanix_pregao_negociacao inner join fornecedor on (fornecedor.id_fornecedor = obtanix_pregao_negociacao.id_fornecedor  and obtanix_pregao_negociacao.id_orgao = fornecedor.id_orgao) inner join obtanix_processo_item on obtanix_processo_item.id_processo_item = obtanix_pregao_negociacao.id_processo_item where obtanix_pregao_negociacao.id_orgao="+Util.quotarStr(Global.Orgao.id)+" and id_exercicio="+Global.exercicio+" and id_modalidade="+processo.getId_modalidade()+" and id_processo="+processo.getId_processo()+" and pregao_status=2";
        System.out.println(sql);
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            while(qry.next()) {
                Valor v = new Valor();
                v.setAlias(qry.getString(1));
                v.setValor(qry.getInt(2));
                vetor_fornecedores.add(v);
            }
            // ListaFornecedores with a capital L is the Detalhes list; listaFornecedores in lower
            // case is a different list, filled by atualizaRetomada.
            ListaFornecedores.setListData(vetor_fornecedores);
            // If the query throws, the catch only prints the trace and the list keeps whatever it
            // showed before.
            qry.getStatement().close();
            qry.close();
        } catch(Exception e) { e.printStackTrace(); }
    }   
    
    /**
     * Reloads every item of the processo, ordered by ordem, into vetor_itens as Valor entries with
     * descricao as alias and id_processo_item as value, and shows them in ListaItensProcesso. Both
     * Vectors are emptied first, so items moved to the revision list earlier are dropped each time
     * rdRecurso is chosen.
     */
    private void atualizaRecurso()
    {
        vetor_itens.removeAllElements();
        // Clearing the revision Vector as well keeps an item from sitting in both Vectors after
        // the reload.
        vetor_itens_revisados.removeAllElements();
        String sql = "select descricao, id_processo_item from obtanix_processo_item P WHERE P.ID_PROCESSO = " + processo.getId_processo() + " and P.ID_MODALIDADE = " + processo.getId_modalidade() + " and P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and P.ID_EXERCICIO = " + Global.exercicio + " order by P.ordem";
        System.out.println(sql);
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            while(qry.next()) {
                Valor v = new Valor();
                v.setAlias(qry.getString(1));
                v.setValor(qry.getInt(2));
                vetor_itens.add(v);
            }
            // The Vector itself is handed to the list; the arrow handlers change it and call
            // setListData again so the view follows.
            ListaItensProcesso.setListData(vetor_itens);
            qry.getStatement().close();
            qry.close();
        } catch(Exception e) { e.printStackTrace(); }
    }   
    
    /**
     * Fills the three Retomar tabs with plain strings: supplier names from the proponentes of this
     * processo, then descriptions of items with pregao_status 2, then the remaining items. Each
     * query has its own try, so a failure in one is printed and the other lists still load.
     */
    private void atualizaRetomada() 
    {
        String sql = "select fornecedor.nome from obtanix_proponente inner join fornecedor on (fornecedor.id_fornecedor = obtanix_proponente.id_fornecedor  and obtanix_proponente.id_orgao = fornecedor.id_orgao) where obtanix_proponente.id_orgao="+Util.quotarStr(Global.Orgao.id)+" and id_exercicio="+Global.exercicio+" and id_modalidade="+processo.getId_modalidade()+" and id_processo="+processo.getId_processo();
        System.out.println(sql);
        try {
            Statement s = transacao.createStatement();
            ResultSet qry = s.executeQuery(sql);
            Vector vetor_fornecedores = new Vector();
            while(qry.next()) {
                // Only the name column is kept, so these entries carry no supplier id.
                vetor_fornecedores.add( qry.getString(1) );
            }
            listaFornecedores.setListData(vetor_fornecedores);
            s.close();
            qry.close();
        } catch(Exception e) { e.printStackTrace(); }
        
        // Items with pregao_status 2, in ordem order, go to the Itens Encerrados list.
        sql = "select descricao from obtanix_processo_item where  pregao_status=2 " +
                        " and id_exercicio=" + Global.exercicio +
                        " and id_modalidade=" + processo.getId_modalidade() +
                        " and id_processo=" + processo.getId_processo() +
                        " and id_orgao=" + Util.quotarStr(Global.Orgao.id) + " order by ordem"; 
        System.out.println(sql);
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            Vector vetor_itens_encerrados = new Vector();
            while(qry.next()) {
                vetor_itens_encerrados.add( qry.getString(1) );
            }
            listaItensEncerrados.setListData(vetor_itens_encerrados);
            qry.getStatement().close();
            qry.close();
        } catch(Exception e) { e.printStackTrace(); }
        
        // The is-null test is needed because, under SQL three-valued logic, pregao_status<>2 is
        // unknown rather than true for a null status; without it, items reset by atualizaTabelas
        // would appear in neither list. Together the two queries place each item of the processo
        // in exactly one list.
        sql = "select descricao from obtanix_processo_item where  (pregao_status<>2 or pregao_status is null)" +
                        " and id_exercicio=" + Global.exercicio +
                        " and id_modalidade=" + processo.getId_modalidade() +
                        " and id_processo=" + processo.getId_processo() +
                        " and id_orgao=" + Util.quotarStr(Global.Orgao.id) + " order by ordem";         
        System.out.println(sql);
        try {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            Vector vetor_itens_restantes = new Vector();
            while(qry.next()) {
                vetor_itens_restantes.add( qry.getString(1) );
            }
            listaItensRestantes.setListData(vetor_itens_restantes);
            qry.getStatement().close();
            qry.close();
        } catch(Exception e) { e.printStackTrace(); }        
    }
    
    /**
     * Fills the three read-only header fields from the first row of the processo joined with its
     * modalidade; with no matching row the fields keep their current text. The third column is
     * joined with the SQL || operator, so modalidade 3 is shown as 3, a spaced hyphen, then
     * M.NOME.
     */
    private void exibirProcesso(DlgBuscaProcesso.Processo processo) {
        String sql = "select P.ID_PROCESSO, P.OBJETO, P.ID_MODALIDADE || ' - ' || M.NOME from OBTANIX_PROCESSO P\n" +
                     "inner join OBTANIX_MODALIDADE M on M.ID_MODALIDADE = P.ID_MODALIDADE\n" +
                     "where P.ID_PROCESSO = " + processo.getId_processo() + " and P.ID_MODALIDADE = " + processo.getId_modalidade();
        try {
            // Runs on getTransacao() from the base class rather than on the transacao field.
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            if (rs.next()) {
                txtCodigo.setText(rs.getString(1));
                txtObjeto.setText(rs.getString(2));
                txtModalidade.setText(rs.getString(3));
            }
            rs.getStatement().close();
        } catch (SQLException ex) {
            // SQLException is rethrown unchecked; because this runs from the constructor through
            // iniciarCadastro, the form is then never built.
            throw new RuntimeException(ex);
        }
    }
    /**
     * Registers obtanix_processo with a four-part key in the order id_processo, id_modalidade,
     * id_exercicio, id_orgao, binds the given values and derives processo from them. The array
     * passed in must follow that order, because getValor()[0] is read as the processo id and
     * getValor()[1] as the modalidade.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("obtanix_processo");
        super.getChavePrimaria().addCampo("id_processo", Types.VARCHAR, null);
        super.getChavePrimaria().addCampo("id_modalidade", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("id_exercicio", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("id_orgao", Types.VARCHAR, null);
        // Values are bound only after all four key fields are declared, and they are matched to
        // those fields by position.
        super.setValor(valorChavePrimaria);
      
        // pnlCentro is registered with the base class before preencherCampos runs.
        super.addContainer(pnlCentro);
        operacao = TipoOperacao.alteracao;
        super.preencherCampos(true);
        
        processo = new DlgBuscaProcesso.Processo();
        // Integer.parseInt throws NumberFormatException when the second key value is not a whole
        // number, which aborts the constructor.
        processo.setId_modalidade(Integer.parseInt(getValor()[1]));
        processo.setId_processo(getValor()[0]);
        // Header fields are filled only after processo holds both ids.
        exibirProcesso(processo);
    }
    
    /**
     * Rolls back pending work on getTransacao() and then closes the form; if the rollback throws,
     * the exception escapes and fechar is not reached.
     */
    private void cancelar() {
        try {
            getTransacao().rollback();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        fechar();
    }

    @Override
    public void fechar() {
        // The base close runs first and the owner's callback second, so the owner reacts to a form
        // that is already closed.
        super.fechar();
        // The callback is optional; without a call to setCallback, closing does nothing more.
        if (getCallback() != null) {
            getCallback().acao();
        }
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * The owner passes its close action here; labLink6MouseClicked uses the same mechanism on
     * PregaoCad to dispose its dialog.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
     /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {//GEN-BEGIN:initComponents
        // Groups the three motive radios so that at most one is selected; none is selected at
        // start, and with none selected the confirm handler does nothing.
        buttonGroup1 = new javax.swing.ButtonGroup();
        // Groups the four phase radios; with none of them selected, the recurso path stores an
        // empty fase and calls no atualizaTabelas level.
        buttonGroup2 = new javax.swing.ButtonGroup();
        pnlTopo = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        jSeparator6 = new javax.swing.JSeparator();
        pnlCentro = new javax.swing.JPanel();
        jLabel3 = new javax.swing.JLabel();
        txtCodigo = new javax.swing.JTextField();
        txtObjeto = new javax.swing.JTextField();
        jLabel4 = new javax.swing.JLabel();
        txtModalidade = new javax.swing.JTextField();
        jPanel4 = new javax.swing.JPanel();
        rdRetomar = new javax.swing.JRadioButton();
        rdContrato = new javax.swing.JRadioButton();
        rdRecurso = new javax.swing.JRadioButton();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        jPanelFornCadastrados = new javax.swing.JPanel();
        jScrollPane4 = new javax.swing.JScrollPane();
        listaFornecedores = new javax.swing.JList();
        jPanelRecurso = new javax.swing.JPanel();
        jLabel10 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtMotivo = new javax.swing.JTextArea();
        jPanel5 = new javax.swing.JPanel();
        rdCredenciamento = new javax.swing.JRadioButton();
        rdPropostas = new javax.swing.JRadioButton();
        rdLances = new javax.swing.JRadioButton();
        rdNegociacao = new javax.swing.JRadioButton();
        jPanel6 = new javax.swing.JPanel();
        jScrollPane2 = new javax.swing.JScrollPane();
        ListaItensRevisados = new javax.swing.JList();
        jLabel11 = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        ListaItensProcesso = new javax.swing.JList();
        jLabel12 = new javax.swing.JLabel();
        lbDireita = new componente.EddyLinkLabel();
        lbEsquerda = new componente.EddyLinkLabel();
        jPanelContrato = new javax.swing.JPanel();
        jScrollPane7 = new javax.swing.JScrollPane();
        ListaFornecedores = new javax.swing.JList();
        jLabel13 = new javax.swing.JLabel();
        jPanelItensEncerrados = new javax.swing.JPanel();
        jScrollPane5 = new javax.swing.JScrollPane();
        listaItensEncerrados = new javax.swing.JList();
        jPanelItensRestantes = new javax.swing.JPanel();
        jScrollPane6 = new javax.swing.JScrollPane();
        listaItensRestantes = new javax.swing.JList();
        labLink6 = new componente.EddyLinkLabel();
        labLink7 = new componente.EddyLinkLabel();

        // Forwards focus gains to formFocusGained, whose body is empty.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        setLayout(new java.awt.BorderLayout());

        pnlTopo.setBackground(new java.awt.Color(255, 255, 255));
        pnlTopo.setPreferredSize(new java.awt.Dimension(100, 23));
        jLabel8.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel8.setText("Reabertura de Sessão Pública");

        jSeparator6.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator6.setForeground(new java.awt.Color(0, 102, 0));

        org.jdesktop.layout.GroupLayout pnlTopoLayout = new org.jdesktop.layout.GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jSeparator6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 653, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap())
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(2, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 7, Short.MAX_VALUE)
                .add(jSeparator6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        // The banner goes to the north of the BorderLayout, and pnlCentro goes to the center
        // further down.
        add(pnlTopo, java.awt.BorderLayout.NORTH);

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        jLabel3.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setText("Processo:");

        // The header fields are read-only; exibirProcesso is the only code here that writes them.
        txtCodigo.setEditable(false);
        txtCodigo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtCodigo.setName("");
        txtCodigo.setPreferredSize(new java.awt.Dimension(128, 21));

        txtObjeto.setEditable(false);
        txtObjeto.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtObjeto.setName("");
        txtObjeto.setPreferredSize(new java.awt.Dimension(128, 21));

        jLabel4.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setText("Modalidade:");

        txtModalidade.setEditable(false);
        txtModalidade.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtModalidade.setName("");
        txtModalidade.setPreferredSize(new java.awt.Dimension(128, 21));

        jPanel4.setBackground(new java.awt.Color(255, 255, 255));
        jPanel4.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Motivo", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Bitstream Vera Sans", 1, 11)));
        rdRetomar.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdRetomar);
        rdRetomar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdRetomar.setText("Retomar sessão anterior");
        rdRetomar.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdRetomar.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Selecting Retomar swaps the tabs and reloads the session lists.
        rdRetomar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdRetomarActionPerformed(evt);
            }
        });

        rdContrato.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdContrato);
        rdContrato.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdContrato.setText("Não assinatura de contrato");
        rdContrato.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdContrato.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Selecting Contrato shows only the Detalhes tab and loads it through atualizaDesistencia.
        rdContrato.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdContratoActionPerformed(evt);
            }
        });

        rdRecurso.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup1.add(rdRecurso);
        rdRecurso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdRecurso.setText("Recurso do proponente");
        rdRecurso.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdRecurso.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Selecting Recurso shows the Motivo tab and reloads the item lists, discarding earlier
        // moves.
        rdRecurso.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdRecursoActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(rdRetomar, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(51, 51, 51)
                .add(rdRecurso, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(61, 61, 61)
                .add(rdContrato, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(rdRetomar)
                    .add(rdRecurso)
                    .add(rdContrato))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jTabbedPane1.setName("");
        jPanelFornCadastrados.setBackground(new java.awt.Color(255, 255, 255));
        listaFornecedores.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        jScrollPane4.setViewportView(listaFornecedores);

        org.jdesktop.layout.GroupLayout jPanelFornCadastradosLayout = new org.jdesktop.layout.GroupLayout(jPanelFornCadastrados);
        jPanelFornCadastrados.setLayout(jPanelFornCadastradosLayout);
        jPanelFornCadastradosLayout.setHorizontalGroup(
            jPanelFornCadastradosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelFornCadastradosLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanelFornCadastradosLayout.setVerticalGroup(
            jPanelFornCadastradosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelFornCadastradosLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 204, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Tabs are added in a fixed order, with this one at index 0; the constructor's two
        // removeTabAt(1) calls depend on Motivo and Detalhes being at indexes 1 and 2.
        jTabbedPane1.addTab("Fornecedores Cadastrados", jPanelFornCadastrados);

        jPanelRecurso.setBackground(new java.awt.Color(255, 255, 255));
        jLabel10.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel10.setText("Motivo:");

        // The text typed here is bound as the motive parameter of the OBTANIX_RECURSO insert.
        txtMotivo.setColumns(20);
        txtMotivo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtMotivo.setRows(5);
        jScrollPane1.setViewportView(txtMotivo);

        jPanel5.setBackground(new java.awt.Color(255, 255, 255));
        jPanel5.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Fase de retorno:", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Bitstream Vera Sans", 1, 11)));
        rdCredenciamento.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup2.add(rdCredenciamento);
        rdCredenciamento.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdCredenciamento.setText("Credenciamento");
        rdCredenciamento.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdCredenciamento.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Credenciamento and Propostas disable the item lists, since levels 4 and 3 of
        // atualizaTabelas ignore item ids.
        rdCredenciamento.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdCredenciamentoActionPerformed(evt);
            }
        });

        rdPropostas.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup2.add(rdPropostas);
        rdPropostas.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdPropostas.setText("Propostas Escritas");
        rdPropostas.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdPropostas.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdPropostas.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdPropostasActionPerformed(evt);
            }
        });

        rdLances.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup2.add(rdLances);
        rdLances.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdLances.setText("Lances");
        rdLances.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdLances.setMargin(new java.awt.Insets(0, 0, 0, 0));
        // Lances and Negociação enable the item lists, whose right-hand side supplies the ids for
        // levels 2 and 1.
        rdLances.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdLancesActionPerformed(evt);
            }
        });

        rdNegociacao.setBackground(new java.awt.Color(255, 255, 255));
        buttonGroup2.add(rdNegociacao);
        rdNegociacao.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        rdNegociacao.setText("Negociação");
        rdNegociacao.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdNegociacao.setMargin(new java.awt.Insets(0, 0, 0, 0));
        rdNegociacao.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdNegociacaoActionPerformed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel5Layout = new org.jdesktop.layout.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(rdCredenciamento)
            .add(rdPropostas)
            .add(rdLances)
            .add(rdNegociacao)
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(rdCredenciamento)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdPropostas)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdLances)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(rdNegociacao)
                .addContainerGap(63, Short.MAX_VALUE))
        );
        jPanel6.setBackground(new java.awt.Color(255, 255, 255));
        jPanel6.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Itens", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Bitstream Vera Sans", 1, 11)));
        // Right-hand list of items to revise; its Vector is what the confirm handler turns into
        // item ids.
        ListaItensRevisados.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        jScrollPane2.setViewportView(ListaItensRevisados);

        jLabel11.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel11.setText("Itens do processo:");

        // Left-hand list holding the items not chosen for revision.
        ListaItensProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        jScrollPane3.setViewportView(ListaItensProcesso);

        jLabel12.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel12.setText("Itens a serem revisados:");

        lbDireita.setBackground(new java.awt.Color(255, 255, 255));
        lbDireita.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/rightArrow.gif")));
        lbDireita.setFont(new java.awt.Font("Dialog", 1, 11));
        lbDireita.setName("FORNECEDOR");
        lbDireita.setOpaque(false);
        // The right arrow moves the selected items from the left list to the right list.
        lbDireita.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lbDireitaMouseClicked(evt);
            }
        });

        lbEsquerda.setBackground(new java.awt.Color(255, 255, 255));
        lbEsquerda.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/leftArrow.gif")));
        lbEsquerda.setFont(new java.awt.Font("Dialog", 1, 11));
        lbEsquerda.setName("FORNECEDOR");
        lbEsquerda.setOpaque(false);
        // The left arrow moves the selected items from the right list back to the left list.
        lbEsquerda.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lbEsquerdaMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel6Layout = new org.jdesktop.layout.GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel11)
                    .add(jScrollPane3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 191, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(lbDireita, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(lbEsquerda, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel12)
                    .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 195, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel6Layout.createSequentialGroup()
                .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel6Layout.createSequentialGroup()
                        .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                            .add(jLabel11)
                            .add(jLabel12))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel6Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE)
                            .add(jScrollPane3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 105, Short.MAX_VALUE)))
                    .add(jPanel6Layout.createSequentialGroup()
                        .add(42, 42, 42)
                        .add(lbDireita, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 23, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(lbEsquerda, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
                        .add(30, 30, 30)))
                .addContainerGap())
        );
        org.jdesktop.layout.GroupLayout jPanelRecursoLayout = new org.jdesktop.layout.GroupLayout(jPanelRecurso);
        jPanelRecurso.setLayout(jPanelRecursoLayout);
        jPanelRecursoLayout.setHorizontalGroup(
            jPanelRecursoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelRecursoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelRecursoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanelRecursoLayout.createSequentialGroup()
                        .add(jPanel5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jPanel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .add(jPanelRecursoLayout.createSequentialGroup()
                        .add(jLabel10)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 548, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanelRecursoLayout.setVerticalGroup(
            jPanelRecursoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelRecursoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelRecursoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel10)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 49, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanelRecursoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jPanel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
        );
        // Index 1; the constructor removes it and rdRecursoActionPerformed adds it back.
        jTabbedPane1.addTab("Motivo", jPanelRecurso);

        jPanelContrato.setBackground(new java.awt.Color(255, 255, 255));
        ListaFornecedores.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        jScrollPane7.setViewportView(ListaFornecedores);

        jLabel13.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel13.setText("Fornecedores:");

        org.jdesktop.layout.GroupLayout jPanelContratoLayout = new org.jdesktop.layout.GroupLayout(jPanelContrato);
        jPanelContrato.setLayout(jPanelContratoLayout);
        jPanelContratoLayout.setHorizontalGroup(
            jPanelContratoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelContratoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jPanelContratoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jScrollPane7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                    .add(jLabel13))
                .addContainerGap())
        );
        jPanelContratoLayout.setVerticalGroup(
            jPanelContratoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelContratoLayout.createSequentialGroup()
                .addContainerGap()
                .add(jLabel13)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane7, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 184, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Index 2; the constructor removes it and rdContratoActionPerformed adds it back.
        jTabbedPane1.addTab("Detalhes", jPanelContrato);

        jPanelItensEncerrados.setBackground(new java.awt.Color(255, 255, 255));
        listaItensEncerrados.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        jScrollPane5.setViewportView(listaItensEncerrados);

        org.jdesktop.layout.GroupLayout jPanelItensEncerradosLayout = new org.jdesktop.layout.GroupLayout(jPanelItensEncerrados);
        jPanelItensEncerrados.setLayout(jPanelItensEncerradosLayout);
        jPanelItensEncerradosLayout.setHorizontalGroup(
            jPanelItensEncerradosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelItensEncerradosLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanelItensEncerradosLayout.setVerticalGroup(
            jPanelItensEncerradosLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelItensEncerradosLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 204, Short.MAX_VALUE)
                .addContainerGap())
        );
        jTabbedPane1.addTab("Itens Encerrados", jPanelItensEncerrados);

        jPanelItensRestantes.setBackground(new java.awt.Color(255, 255, 255));
        listaItensRestantes.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        jScrollPane6.setViewportView(listaItensRestantes);

        org.jdesktop.layout.GroupLayout jPanelItensRestantesLayout = new org.jdesktop.layout.GroupLayout(jPanelItensRestantes);
        jPanelItensRestantes.setLayout(jPanelItensRestantesLayout);
        jPanelItensRestantesLayout.setHorizontalGroup(
            jPanelItensRestantesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelItensRestantesLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 600, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanelItensRestantesLayout.setVerticalGroup(
            jPanelItensRestantesLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanelItensRestantesLayout.createSequentialGroup()
                .addContainerGap()
                .add(jScrollPane6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 204, Short.MAX_VALUE)
                .addContainerGap())
        );
        jTabbedPane1.addTab("Itens Restantes", jPanelItensRestantes);

        labLink6.setBackground(new java.awt.Color(255, 255, 255));
        labLink6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/voltar.jpg")));
        labLink6.setText("Retornar");
        labLink6.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        labLink6.setName("");
        labLink6.setOpaque(false);
        // Retornar runs the confirm logic in labLink6MouseClicked.
        labLink6.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labLink6MouseClicked(evt);
            }
        });

        labLink7.setBackground(new java.awt.Color(255, 255, 255));
        labLink7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/not_ok.gif")));
        labLink7.setText("Cancelar");
        labLink7.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        labLink7.setName("");
        labLink7.setOpaque(false);
        // Cancelar rolls back and closes through labLink7MouseClicked.
        labLink7.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labLink7MouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCentroLayout = new org.jdesktop.layout.GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(labLink6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .add(25, 25, 25)
                                .add(labLink7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED))
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, jLabel3)
                                    .add(jLabel4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(txtCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                        .add(txtObjeto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE))
                                    .add(org.jdesktop.layout.GroupLayout.TRAILING, txtModalidade, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 541, Short.MAX_VALUE))
                                .add(20, 20, 20)))
                        .add(0, 0, 0))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, jTabbedPane1, 0, 0, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, jPanel4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap()))
        ));
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtObjeto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtModalidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .add(21, 21, 21)
                .add(jTabbedPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 254, Short.MAX_VALUE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(labLink6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(labLink7, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );
        add(pnlCentro, java.awt.BorderLayout.CENTER);

    }//GEN-END:initComponents

    /**
     * Rolls back transacao and prints any failure; cancelar then rolls back again through
     * getTransacao() and closes. Only an exception from that second rollback keeps the form open.
     */
    private void labLink7MouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_labLink7MouseClicked
    {//GEN-HEADEREND:event_labLink7MouseClicked
        try{
            transacao.rollback();
        } catch(Exception e){ e.printStackTrace(); }
        cancelar();
    }//GEN-LAST:event_labLink7MouseClicked

    private void labLink6MouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_labLink6MouseClicked
    {//GEN-HEADEREND:event_labLink6MouseClicked
        // Custom button texts for showOptionDialog, which returns the index of the chosen option.
        // Picking SIM returns 0, which equals YES_OPTION; NÃO returns 1 and closing the dialog
        // returns CLOSED_OPTION, -1, and both of these count as no.
        final String[] opcoes = {"SIM", "NÃO"};
        
        // Retomar writes nothing to the database: it marks the result, closes this form and opens
        // PregaoCad on the same key.
        if(rdRetomar.isSelected())
        {
            resultado = true;
            // Closing first runs the owner's callback, before the modal dialog is shown.
            fechar();
            final JDialog dlg = new JDialog();
            dlg.setModal(true);
            dlg.setTitle("Gerenciamento de Pregão");
            dlg.setSize(710, 600);
            Dimension dimension = dlg.getToolkit().getScreenSize();
            // Centres the dialog: on a 1366 by 768 screen, x = (1366 - 710) / 2 = 328 and y = (768
            // - 600) / 2 = 84.
            int x = (int) (dimension.getWidth() - dlg.getSize().getWidth()) / 2;
            int y = (int) (dimension.getHeight() - dlg.getSize().getHeight()) / 2;
            dlg.setLocation(x, y);
            
            // When PregaoCad closes it calls this callback, which disposes the dialog and ends the
            // modal wait.
            final Callback callback = new Callback() {

                public void acao() {
                    dlg.dispose();
                }
            };
            PregaoCad prc = new PregaoCad(acesso, valorChavePrimaria, true);
            prc.setCallback(callback);
            dlg.setContentPane(prc);
            // Because the dialog is modal, setVisible blocks here until the callback disposes it.
            dlg.setVisible(true);
            

        }
        else
        {
            // The && short-circuits, so the confirmation dialog appears only when Recurso is
            // selected; any answer other than SIM leaves everything as it was.
            if(rdRecurso.isSelected() && JOptionPane.showOptionDialog(this, "Os dados da licitação serão perdidos permanentemente. Confirma?", "Confirmação",
                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION)
            {
                // The form is closed before the database work, so its callback has already run
                // even if the insert or the updates below fail.
                fechar();
                try{
                    // The new id is one above the current maximum. On an empty table max returns
                    // NULL, getInt reads it as 0 and the id becomes 1; with a maximum of 7 the new
                    // id is 8.
                    int id_recurso = 1;
                    String sql = "select max(id_recurso) from OBTANIX_RECURSO";
                    ResultSet qry = transacao.createStatement().executeQuery(sql);
                    if(qry.next()) id_recurso = qry.getInt(1)+1;
                    qry.getStatement().close();
                    
                    // Phase text stored with the recurso; it stays empty when no phase radio is
                    // selected.
                    String fase = "";
                    if(rdCredenciamento.isSelected()) fase = "Credenciamento";
                    else if(rdPropostas.isSelected())  fase = "Propostas Escritas";
                    else if(rdLances.isSelected()) fase = "Lances";
                    else if(rdNegociacao.isSelected()) fase = "Negociação";
                    
                    // O motivo é digitado pelo usuário e vai como parâmetro
                    sql = "insert into OBTANIX_RECURSO " 
                        + "VALUES (" + id_recurso + ", ?, '" + fase + "', " + processo.getId_processo() + 
                                        ", " + processo.getId_modalidade() + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ")";
                    System.out.println(sql);
                    // The insert names no columns, so its values must follow the table's column
                    // order: id, the typed motive, the phase text, then processo, modalidade,
                    // exercicio and orgao.
                    PreparedStatement s = transacao.prepareStatement(sql);
                    s.setString(1, txtMotivo.getText());
                    s.executeUpdate();
                    s.close();
                } catch(Exception e) {
                    // On failure the insert is rolled back and the method returns, so
                    // atualizaTabelas and PregaoCad are skipped while the form stays closed.
                    e.printStackTrace();
                    try {
                        transacao.rollback();
                    } catch(SQLException ex) { ex.printStackTrace(); }
                    return;
                }
                
                // Each phase radio maps to a level: Credenciamento 4, Propostas Escritas 3, Lances
                // 2, Negociação 1. Null is passed for 3 and 4 because those levels never read the
                // array.
                if(rdCredenciamento.isSelected())
                    atualizaTabelas(4, null);
                else if(rdPropostas.isSelected())
                    atualizaTabelas(3, null);
                else if(rdLances.isSelected())
                {
                    // The ids come from the Valor entries the user moved to the right list; if
                    // none were moved the array is empty and atualizaTabelas only commits.
                    int tamanho = vetor_itens_revisados.size();
                    Integer[] indices = new Integer[tamanho]; // Integer pois tem de ser assim para o Update
                    for(int i=0; i<tamanho; i++)
                    {
                        indices[i] = (Integer)(((Valor)vetor_itens_revisados.get(i)).getValor());
                    }
                    atualizaTabelas(2, indices);
                }
                else if(rdNegociacao.isSelected())
                {
                    // Same id extraction as for Lances, passed to level 1.
                    int tamanho = vetor_itens_revisados.size();
                    Integer[] indices = new Integer[tamanho]; // Integer pois tem de ser assim para o Update
                    for(int i=0; i<tamanho; i++)
                    {
                        indices[i] = (Integer)(((Valor)vetor_itens_revisados.get(i)).getValor());
                    }
                    atualizaTabelas(1, indices);
                }
                // Reached only when atualizaTabelas returned normally, because its exception
                // escapes this handler.
                final JDialog dlg = new JDialog();
                dlg.setModal(true);
                dlg.setTitle("Gerenciamento de Pregão Presencial");
                dlg.setSize(710, 600);
                Dimension dimension = dlg.getToolkit().getScreenSize();
                int x = (int) (dimension.getWidth() - dlg.getSize().getWidth()) / 2;
                int y = (int) (dimension.getHeight() - dlg.getSize().getHeight()) / 2;
                dlg.setLocation(x, y);
                final Callback callback = new Callback() {

                    public void acao() {
                        dlg.dispose();
                    }
                };
                // Opens PregaoCad on the same key once the data have been reset.
                PregaoCad prc = new PregaoCad(acesso, valorChavePrimaria, true);
                prc.setCallback(callback);
                dlg.setContentPane(prc);
                dlg.setVisible(true);
            }
        }
        
    }//GEN-LAST:event_labLink6MouseClicked

    /**
     * Moves the items selected in ListaItensRevisados to the end of vetor_itens. The first loop
     * copies them while the indexes are still valid, and the second removes them, subtracting i
     * because each removal shifts later elements left. For selected indexes {1, 3}: remove 1, then
     * the old index 3 sits at 2 = 3 - 1. getSelectedIndices returns ascending indexes, which this
     * arithmetic requires. Moved items land after the others rather than in ordem order.
     */
    private void lbEsquerdaMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_lbEsquerdaMouseClicked
    {//GEN-HEADEREND:event_lbEsquerdaMouseClicked
        int[] indices = ListaItensRevisados.getSelectedIndices();
        for(int i=0; i<indices.length; i++)
        {
            vetor_itens.add(vetor_itens_revisados.get(indices[i]));
        }
        for(int i=0; i<indices.length; i++)
        {
            vetor_itens_revisados.removeElementAt(indices[i]-i);
        }
        ListaItensRevisados.setListData(vetor_itens_revisados);
        // Both lists are reset to their Vectors so the views match the moved entries.
        ListaItensProcesso.setListData(vetor_itens);
    }//GEN-LAST:event_lbEsquerdaMouseClicked

    /**
     * Mirror of lbEsquerdaMouseClicked: it moves the selected items from vetor_itens to the end of
     * vetor_itens_revisados with the same copy-then-remove steps and index shift.
     */
    private void lbDireitaMouseClicked(java.awt.event.MouseEvent evt)//GEN-FIRST:event_lbDireitaMouseClicked
    {//GEN-HEADEREND:event_lbDireitaMouseClicked
        int[] indices = ListaItensProcesso.getSelectedIndices();
        for(int i=0; i<indices.length; i++)
        {
            vetor_itens_revisados.add(vetor_itens.get(indices[i]));
        }
        for(int i=0; i<indices.length; i++)
        {
            vetor_itens.removeElementAt(indices[i]-i);
        }
        ListaItensRevisados.setListData(vetor_itens_revisados);
        ListaItensProcesso.setListData(vetor_itens);
    }//GEN-LAST:event_lbDireitaMouseClicked

    /**
     * removeAll drops whatever tabs are showing; the panels stay in their fields and the other
     * handlers can add them back.
     */
    private void rdContratoActionPerformed(ActionEvent evt)//GEN-FIRST:event_rdContratoActionPerformed
    {//GEN-HEADEREND:event_rdContratoActionPerformed
        // Exibe os fornecedores dos itens já encerrados
        jTabbedPane1.removeAll();
        jTabbedPane1.addTab("Detalhes", jPanelContrato);
        // The Detalhes list is reloaded from the database each time this motive is chosen.
        atualizaDesistencia();
    }//GEN-LAST:event_rdContratoActionPerformed

    private void rdRecursoActionPerformed(ActionEvent evt)//GEN-FIRST:event_rdRecursoActionPerformed
    {//GEN-HEADEREND:event_rdRecursoActionPerformed
        // Exibe o motivo, a fase de retorno e os itens do processo para revisão
        jTabbedPane1.removeAll();
        jTabbedPane1.addTab("Motivo", jPanelRecurso);
        // Reloading clears both item Vectors, so earlier moves are lost.
        atualizaRecurso();
    }//GEN-LAST:event_rdRecursoActionPerformed

    private void rdRetomarActionPerformed(ActionEvent evt)//GEN-FIRST:event_rdRetomarActionPerformed
    {//GEN-HEADEREND:event_rdRetomarActionPerformed
        // Restores the same three tabs the constructor leaves, then reloads their lists.
        jTabbedPane1.removeAll();
        jTabbedPane1.addTab("Fornecedores Cadastrados", jPanelFornCadastrados);
        jTabbedPane1.addTab("Itens Encerrados", jPanelItensEncerrados);
        jTabbedPane1.addTab("Itens Restantes", jPanelItensRestantes);
        atualizaRetomada();
    }//GEN-LAST:event_rdRetomarActionPerformed

    private void rdNegociacaoActionPerformed(ActionEvent evt)//GEN-FIRST:event_rdNegociacaoActionPerformed
    {//GEN-HEADEREND:event_rdNegociacaoActionPerformed
        // In Swing, enabling a container does not enable its children, so the two lists are
        // switched separately.
        jPanel6.setEnabled(true);
        
        ListaItensProcesso.setEnabled(true);
        ListaItensRevisados.setEnabled(true);
    }//GEN-LAST:event_rdNegociacaoActionPerformed

    private void rdLancesActionPerformed(ActionEvent evt)//GEN-FIRST:event_rdLancesActionPerformed
    {//GEN-HEADEREND:event_rdLancesActionPerformed
        jPanel6.setEnabled(true);
        
        ListaItensProcesso.setEnabled(true);
        ListaItensRevisados.setEnabled(true);
    }//GEN-LAST:event_rdLancesActionPerformed

    private void rdPropostasActionPerformed(ActionEvent evt)//GEN-FIRST:event_rdPropostasActionPerformed
    {//GEN-HEADEREND:event_rdPropostasActionPerformed
        // The lists are disabled because levels 3 and 4 of atualizaTabelas ignore item ids; the
        // arrow labels are not disabled here.
        jPanel6.setEnabled(false);
        
        ListaItensProcesso.setEnabled(false);
        ListaItensRevisados.setEnabled(false);
    }//GEN-LAST:event_rdPropostasActionPerformed

    private void rdCredenciamentoActionPerformed(ActionEvent evt)//GEN-FIRST:event_rdCredenciamentoActionPerformed
    {//GEN-HEADEREND:event_rdCredenciamentoActionPerformed
        jPanel6.setEnabled(false);
        
        ListaItensProcesso.setEnabled(false);
        ListaItensRevisados.setEnabled(false);
    }//GEN-LAST:event_rdCredenciamentoActionPerformed

    /**
     * Target of the focus listener added in initComponents; it does nothing.
     */
    private void formFocusGained(FocusEvent evt)//GEN-FIRST:event_formFocusGained
    {//GEN-HEADEREND:event_formFocusGained
    }//GEN-LAST:event_formFocusGained
    
    /**
     * Valor entries shown in ListaItensProcesso; atualizaRecurso refills it and the arrow handlers
     * change it.
     */
    private Vector vetor_itens = new Vector();
    /**
     * Entries moved here are what the confirm handler reads as item ids for levels 2 and 1.
     */
    private Vector vetor_itens_revisados = new Vector(); // Variáveis para auxiliar as abas de edição
    
    /**
     * Public flag, set true by the retomar branch and after atualizaTabelas commits, and false
     * otherwise.
     */
    public boolean resultado = false;
    
    /**
     * Public key array given to the constructor and passed unchanged to each PregaoCad.
     */
    public String[] valorChavePrimaria;
    private PregaoItem item_atual;
    private EddyTableModel eddyModel;

// Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JList ListaFornecedores;
    private javax.swing.JList ListaItensProcesso;
    private javax.swing.JList ListaItensRevisados;
    private javax.swing.ButtonGroup buttonGroup1;
    private javax.swing.ButtonGroup buttonGroup2;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JLabel jLabel12;
    private javax.swing.JLabel jLabel13;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanelContrato;
    private javax.swing.JPanel jPanelFornCadastrados;
    private javax.swing.JPanel jPanelItensEncerrados;
    private javax.swing.JPanel jPanelItensRestantes;
    private javax.swing.JPanel jPanelRecurso;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JScrollPane jScrollPane4;
    private javax.swing.JScrollPane jScrollPane5;
    private javax.swing.JScrollPane jScrollPane6;
    private javax.swing.JScrollPane jScrollPane7;
    private javax.swing.JSeparator jSeparator6;
    private javax.swing.JTabbedPane jTabbedPane1;
    public componente.EddyLinkLabel labLink6;
    public componente.EddyLinkLabel labLink7;
    public componente.EddyLinkLabel lbDireita;
    public componente.EddyLinkLabel lbEsquerda;
    /**
     * Lower-case list on Fornecedores Cadastrados holding plain names, separate from the
     * Valor-based ListaFornecedores on Detalhes.
     */
    private javax.swing.JList listaFornecedores;
    private javax.swing.JList listaItensEncerrados;
    private javax.swing.JList listaItensRestantes;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlTopo;
    private javax.swing.JRadioButton rdContrato;
    private javax.swing.JRadioButton rdCredenciamento;
    private javax.swing.JRadioButton rdLances;
    private javax.swing.JRadioButton rdNegociacao;
    private javax.swing.JRadioButton rdPropostas;
    private javax.swing.JRadioButton rdRecurso;
    private javax.swing.JRadioButton rdRetomar;
    private javax.swing.JTextField txtCodigo;
    private javax.swing.JTextField txtModalidade;
    private javax.swing.JTextArea txtMotivo;
    private javax.swing.JTextField txtObjeto;
// End of variables declaration//GEN-END:variables

}
