/*
 * Runs the negotiation screen for one item of a process. It lists the item's latest bids and open
 * quotations, marks the supplier at the head of the queue as in negotiation, and lets the operator
 * confirm a value, reject a price or product, disqualify the supplier, fail the item or close it.
 * The constructor must keep its order: iniciarTabela reads the processo built by
 * preencherProcesso, and iniciarCadastro then fills the table. vetor_fornecedores is the queue
 * whose head proximoFornecedor makes fornecedor_atual, while linha_fornecedor points at the
 * matching table row. Outcomes are inserted through salvarLance on the shared transacao, which
 * Cancelar rolls back to the caller's savepoint.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.CampoValor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class PregaoNegociacao extends ModeloCadastro {

    /**
     * Run by fechar after the superclass has closed the form, so the caller learns the negotiation
     * ended. It stays null unless setCallback is called, and then nothing is notified.
     */
    private Callback callback;
    /**
     * Kept for the extra connections taken in inabilitaLance and the fail action, and for building
     * the PregaoVencedores and PregaoEncerrarItem screens.
     */
    private final Acesso acesso;
    private ModeloCadastro.TipoOperacao operacao;
    /**
     * Built in preencherProcesso from the primary key. Its IsPregaoReceita and isTaxa flags choose
     * the labels, the "R$" prefix, the hidden total column, the bid sort direction and which
     * direction of change atualizaValorFinal accepts.
     */
    private DlgBuscaProcesso.Processo processo;
    /**
     * Connection supplied by the caller and used by most queries and inserts here. encerrarItem
     * and the fail action commit it, and Cancelar rolls it back. inabilitaLance and part of the
     * fail action work on separate connections from acesso instead.
     */
    private final Connection transacao;

    /**
     * Mutable record of one supplier in the negotiation queue. proposta holds a unit value:
     * salvarLance overwrites it with the unit price it stores, and screens multiply it by the item
     * quantity when the item is judged by total.
     */
    public static class FORNECEDOR {
        
        public int id_fornecedor;
        public String nome;
        public double proposta;
        public boolean declinou;
        public boolean epp_me;
        public String valor_unitario;
        public String valor_total;
        public String porcentagem;
        public String estado_atual;
        public String marca;

        /**
         * Leaves every field at its Java default: 0, false or null.
         */
        public FORNECEDOR() {
        }
        
        /**
         * Copies each field one by one from a PregaoLances.FORNECEDOR. The string fields share
         * references, which is harmless because strings are immutable.
         */
        public FORNECEDOR(PregaoLances.FORNECEDOR fornecedor) {
            this.id_fornecedor = fornecedor.id_fornecedor;
            this.nome = fornecedor.nome;
            this.proposta = fornecedor.proposta;
            this.declinou = fornecedor.declinou;
            this.epp_me = fornecedor.epp_me;
            this.valor_unitario = fornecedor.valor_unitario;
            this.valor_total = fornecedor.valor_total;
            this.porcentagem = fornecedor.porcentagem;
            this.estado_atual = fornecedor.estado_atual;
            this.marca = fornecedor.marca;
        }

        /**
         * Used by preencherTabela. epp_me, valor_unitario, valor_total, porcentagem and
         * estado_atual keep their defaults, so reorganizaTabela shows false in the EPP/ME column
         * for suppliers built this way.
         */
        public FORNECEDOR(int id_fornecedor, String nome, double proposta, boolean declinou, String marca) {
            this.id_fornecedor = id_fornecedor;
            this.nome = nome;
            this.proposta = proposta;
            this.declinou = declinou;
            this.marca = marca;
        }
    }

    /**
     * Creates new form PregaoNegociacao
     * @param acesso
     * @param transacao
     * @param valorChavePrimaria
     * @param item_atual
     * @param save_before_negotiation
     * @param desclassificarItem
     * @param exibe_preco_referencia
     */
    public PregaoNegociacao(
            Acesso acesso, 
            Connection transacao, 
            String[] valorChavePrimaria, 
            PregaoItem item_atual, 
            Savepoint save_before_negotiation, 
            boolean desclassificarItem, 
            boolean exibe_preco_referencia) {
        
        // The final fields item_atual, transacao, save_before_negotiation and valorChavePrimaria
        // are assigned before any loading step, because preencherProcesso and the table queries
        // read them.
        super(acesso);
        this.acesso = acesso;
        this.item_atual = item_atual;
        this.transacao = transacao;
        this.save_before_negotiation = save_before_negotiation;
        this.valorChavePrimaria = valorChavePrimaria;
        // Must come before everything else that touches a widget, since the labels, fields and
        // scroll pane are created here.
        initComponents();
        
        // Sets the default criterion text from the item's judging mode. exibirProcesso runs later
        // through iniciarCadastro and replaces this text for revenue or rate processes.
        if (item_atual.julgar_total) {
            lbCriterio.setText("Menor preço global do item");
        } else {
            lbCriterio.setText("Menor preço unitário do item");
        }
        lbItem.setText(item_atual.ordem + " - " + item_atual.nome);
        
        // Along with the field set below, this turns the labLink8 action into the
        // product-unacceptable path, which saves status 4 instead of 1.
        if (desclassificarItem) {
            labLink8.setText("Item Inaceitável");
        }
        
        // Must run before iniciarCadastro. preencherTabela reads exibe_preco_referencia to decide
        // whether to join the item table for the reference and reducao columns, and
        // proximoFornecedor reads it to show the reference value.
        manipulaValorReferencia(exibe_preco_referencia);
        
        // Creates processo. iniciarTabela needs it for isTaxa and exibirProcesso needs it for the
        // queries, so this call cannot move below them.
        preencherProcesso(valorChavePrimaria);
        iniciarTabela();
        // Assigned after the table columns exist but before iniciarCadastro, which is where
        // preencherTabela reads it to exclude suppliers that already have a negotiation row.
        this.desclassificarItem = desclassificarItem;
        iniciarCadastro();
        
        // The alignment comes from the global Global.exibe_valor_referencia flag, not from the
        // constructor argument that controls the reference label's visibility.
        jLabel12.setHorizontalAlignment(Global.exibe_valor_referencia ? SwingConstants.LEFT : SwingConstants.RIGHT);
        jLabel13.setHorizontalAlignment(Global.exibe_valor_referencia ? SwingConstants.CENTER : SwingConstants.LEFT);
    }
 
    /**
     * Stores the flag that the query building and display code read, and shows or hides the
     * reference value, its heading and its separator together so the row layout stays consistent.
     */
    private void manipulaValorReferencia(boolean exibir) {
        this.exibe_preco_referencia = exibir;
        lbValorReferencia.setVisible(exibir);
        lbReferencia.setVisible(exibir);
        jSeparatorReferencia.setVisible(exibir);
    }
 
    /**
     * Shows the head of vetor_fornecedores as the supplier in negotiation. linha_fornecedor starts
     * at -1, so the first call moves it to row 0; with 3 rows, later calls move it to 1, 2 and 3,
     * and it then stays at 3 because it equals the row count.
     */
    private void proximoFornecedor() {
        if (eddyModel.getRowCount() != linha_fornecedor) {
            linha_fornecedor++;
        }
        
        // Callers remove index 0 before calling this. The queue advances by removal while the
        // table row index advances by increment, and the two stay matched only while rows keep
        // their initial order.
        fornecedor_atual = vetor_fornecedores.get(0);
        lbFornecedor.setText(fornecedor_atual.nome);
        
        // A unit-judged item shows proposta and preco_minimo directly. A total-judged item
        // multiplies both by the quantity, so a proposta of 2.5 with quantity 100 is shown as 250
        // with four decimals. Rate processes drop the "R$" prefix.
        if (!item_atual.julgar_total) {
            if (!processo.isTaxa()) {
                lbProposta.setText("R$" + Util.formatarDecimal("#,##0.0000", fornecedor_atual.proposta));
                lbPrecoMinimo.setText("R$" + Util.formatarDecimal("#,##0.0000", preco_minimo));
            } else {
                lbProposta.setText(Util.formatarDecimal("#,##0.0000", fornecedor_atual.proposta));
                lbPrecoMinimo.setText(Util.formatarDecimal("#,##0.0000", preco_minimo));
            }
        } else {
            if (!processo.isTaxa()) {
                lbProposta.setText("R$" + Util.formatarDecimal("#,##0.0000", fornecedor_atual.proposta * item_atual.quantidade));
                lbPrecoMinimo.setText("R$" + Util.formatarDecimal("#,##0.0000", preco_minimo * item_atual.quantidade));
            } else {
                lbProposta.setText(Util.formatarDecimal("#,##0.0000", fornecedor_atual.proposta * item_atual.quantidade));
                lbPrecoMinimo.setText(Util.formatarDecimal("#,##0.0000", preco_minimo * item_atual.quantidade));
            }
        }
        
        // With ARREDONDAR_DECIMAIS set to "S", the count of digits after the last '.' in
        // item_atual.reducao picks the precision. Half of the last kept digit is added before
        // truncarValor is called with that digit count, so a reducao ending in ".01" adds 0.005
        // and keeps two decimals.
        if (exibe_preco_referencia) {
            if ("S".equals(arredondar_decimais.getValor())) {
                String reduc = Util.extrairStr(item_atual.reducao);
                // When reducao has no '.', lastIndexOf returns -1 and the whole text is kept, so
                // its full length chooses the case.
                reduc = reduc.substring(reduc.lastIndexOf(".") + 1, reduc.length());

                switch (reduc.length()) {
                    case 2:
                        preco_referencia = Util.truncarValor(preco_referencia + .005, 2);
                        if (!processo.isTaxa()) {
                            lbValorReferencia.setText("R$ " + Util.formatarDecimal("#,##0.00", preco_referencia));
                        } else {
                            lbValorReferencia.setText(Util.formatarDecimal("#,##0.00",preco_referencia));
                        }
                        break;
                    case 3:
                        preco_referencia = Util.truncarValor(preco_referencia + .0005, 3);
                        if (!processo.isTaxa()) {
                            lbValorReferencia.setText("R$ " + Util.formatarDecimal("#,##0.000", preco_referencia));
                        } else {
                            lbValorReferencia.setText(Util.formatarDecimal("#,##0.000", preco_referencia));
                        }
                        break;
                    // Any other length, such as 1 or 4 and more, adds nothing and keeps four
                    // decimals.
                    default:
                        preco_referencia = Util.truncarValor(preco_referencia, 4);
                        if (!processo.isTaxa()) {
                            lbValorReferencia.setText("R$ " + Util.formatarDecimal("#,##0.0000", preco_referencia));
                        } else {
                            lbValorReferencia.setText(Util.formatarDecimal("#,##0.0000", preco_referencia));
                        }
                }
            } else {
               // Without rounding, the stored reference value is shown with four decimals as it
               // is.
               if (!processo.isTaxa()) {
                  lbValorReferencia.setText("R$ " + Util.formatarDecimal("#,##0.0000", preco_referencia));
               } else {
                  lbValorReferencia.setText(Util.formatarDecimal("#,##0.0000", preco_referencia));
               }
            }
        }
        
        // Starts the new supplier with an empty field. labLink9 treats an empty field as meaning
        // no value has been typed for this supplier.
        txtLance.setText("");
        
        // Guards the cell write once linha_fornecedor has reached the row count, which happens
        // when suppliers outnumber table rows.
        if (eddyModel.getRowCount() > linha_fornecedor) { 
            eddyModel.setValueAt("EM NEGOCIAÇÃO", linha_fornecedor, 4);
        }
    }
    
    /**
     * Relabels the screen for revenue processes, which seek the highest offer, and for rate
     * processes. It then loads the header fields and calls preencherTabela and proximoFornecedor,
     * which fill the table and the first supplier.
     */
    private void exibirProcesso(DlgBuscaProcesso.Processo processo) {
        if (processo.IsPregaoReceita()) {
            lbCriterio.setText("Maior oferta unitária do item");
            jLabel13.setText("Maior oferta");
            if (processo.isTaxa()) {
               lbCriterio.setText("Maior oferta de taxa");
               jLabel13.setText("Maior Taxa:");
            }
        } else if (processo.isTaxa()) {
               lbCriterio.setText("Menor oferta de taxa");
               jLabel13.setText("Menor Taxa:");
           }

        // Reads the code, object and a "modality id - name" text. The process id is bound as a
        // parameter and the integer modality id is concatenated.
        String sql = "select P.ID_PROCESSO, P.OBJETO, P.ID_MODALIDADE || ' - ' || M.NOME \n" +
                "from OBTANIX_PROCESSO P\n" +
                "inner join OBTANIX_MODALIDADE M on M.ID_MODALIDADE = P.ID_MODALIDADE\n" +
                "where P.ID_PROCESSO = ?\n" +
                "and P.ID_MODALIDADE = " + processo.getId_modalidade();

        try {
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setObject(1, processo.getId_processo());
            ResultSet rs = ps.executeQuery();
            // If no row matches, the header stays blank but the table is still filled.
            if (rs.next()) {
                txtCodigo.setText(rs.getString(1));
                txtObjeto.setText(rs.getString(2));
                txtModalidade.setText(rs.getString(3));
            }
            rs.getStatement().close();
            rs.close();
            // This order is required: proximoFornecedor reads vetor_fornecedores.get(0) and
            // preco_minimo, and preencherTabela produces both.
            preencherTabela();
            proximoFornecedor();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Sets classificacao to 10000 and stores the reason on fornecedor_atual's quotation rows. The
     * filter covers process, modality, organ, year and supplier but not item, so it touches this
     * supplier's rows for every item of the process. It uses its own connection from acesso and
     * commits and closes it at once.
     */
    private void inabilitaLance(String motivo) {
        try {
            Connection c = acesso.getConexao();
            
            String sql = "update obtanix_cotacao \n"
                    + "set classificacao = 10000,\n"
                    + "motivo_inabilitado = ?\n"
                    + "where id_processo = ?\n"
                    + "and id_modalidade = " + processo.getId_modalidade() + "\n"
                    + "and id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and id_exercicio = " + Global.exercicio + "\n"
                    + "and id_fornecedor = " + fornecedor_atual.id_fornecedor;
            
            PreparedStatement s = c.prepareStatement(sql);
            s.setString(1, motivo);
            s.setObject(2, processo.getId_processo());
            s.executeUpdate();
            s.close();
            c.commit();
            c.close();
            
        } catch (SQLException ex) {
            // A failure is only printed. The caller has already inserted the status 2 negotiation
            // row on transacao and goes on to advance the queue.
            System.out.println("Falha ao inabilitar lance: " + ex.getMessage());
        }
    }
    
    /**
     * Closes the item with fornecedor_atual as winner. It records a status 3 negotiation, marks
     * the item as PREGAO_STATUS 2 and negotiated, recomputes the process's vl_licitado, commits,
     * then sets vencedor on the item's quotation rows, commits again and closes the form.
     */
    public void encerrarItem(boolean direito_preferencia) {
        try {
            // Inserted first on transacao, so the sum below, read through the same connection,
            // already includes this item's closing value.
            salvarLance(3, null, null, direito_preferencia);
            Statement s = transacao.createStatement();
            String sql = "UPDATE OBTANIX_PROCESSO_ITEM LPI\n"
                    + "SET LPI.PREGAO_STATUS = 2, \n"
                    + "LPI.PREGAO_NEGOCIADO = 'S' \n"
                    + "WHERE LPI.ID_PROCESSO_ITEM = " + item_atual.id_item;
             s.executeUpdate(sql);
             
             // Adds valor_total over the status 3 negotiations of every item in the process.
             // coalesce turns "no rows" into 0 instead of NULL.
             sql = "select coalesce(sum(lpn.valor_total), 0) \n"
                    + "from obtanix_pregao_negociacao lpn\n"
                    + "inner join obtanix_processo_item lpi on lpn.id_processo_item = lpi.id_processo_item \n"
                    + "where lpi.id_processo = ?\n"
                    + "and lpi.id_modalidade = " + processo.getId_modalidade() + "\n"
                    + "and lpi.id_exercicio = "+ Global.exercicio +"\n"
                    + "and lpi.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and lpn.status = 3";
             
            // If the sum query fails, the error is printed and 0.0 is written as vl_licitado.
            Double vl_licitado = 0.0;
            try {
               PreparedStatement ps2 = transacao.prepareStatement(sql);
               ps2.setObject(1, processo.getId_processo());
               ResultSet qry2 = ps2.executeQuery();
               qry2.next();
               vl_licitado = qry2.getDouble(1);
            } catch (SQLException ex) {
               ex.printStackTrace();
            }
             
            // vl_licitado is written into the SQL as Double's text form. executarComProcesso binds
            // the process id to the single '?'.
            String sql2 = "update obtanix_processo lp \n"
                    + "set vl_licitado = "+vl_licitado+"\n"
                    + "where lp.id_processo=?\n"
                    + "and lp.id_modalidade="+processo.getId_modalidade()+"\n"
                    + "and lp.id_orgao="+Util.quotarStr(Global.Orgao.id)+"\n"
                    + "and lp.id_exercicio="+Global.exercicio;
            executarComProcesso(sql2);
            s.close();
            // The first commit makes the negotiation row, the item status and the total durable
            // before the vencedor updates start.
            transacao.commit();

            String sql3 = "select * from obtanix_cotacao where id_processo = ? and id_modalidade  = "+processo.getId_modalidade()+" and id_processo_item = "+item_atual.id_item+" "
                        + "and id_orgao = "+Util.quotarStr(Global.Orgao.id)+" and id_exercicio = "+Global.exercicio;
            PreparedStatement ps3 = transacao.prepareStatement(sql3);
            ps3.setObject(1, processo.getId_processo());
            ResultSet rs = ps3.executeQuery();
            String classificacao;

            // Classifies each quotation row of this item. The current supplier gets vencedor 2,
            // rows with classificacao 5000 or 10000 get 0, and the rest get 6. For example, winner
            // A gets 2, B disqualified by inabilitaLance (10000) gets 0, and C classified 2 gets
            // 6. A NULL classificacao reads as 0 through getInt, so it lands in the 6 branch.
            while (rs.next()) {
               if(rs.getInt("ID_FORNECEDOR")==fornecedor_atual.id_fornecedor){
                  classificacao = "update obtanix_cotacao set vencedor = 2 where id_processo = ? and id_modalidade = "+processo.getId_modalidade()+" and id_processo_item = "+item_atual.id_item+" "+
                                  "and id_orgao = "+Util.quotarStr(Global.Orgao.id)+" and id_exercicio = "+Global.exercicio+" and id_fornecedor = "+rs.getInt("ID_FORNECEDOR");
                  executarComProcesso(classificacao);
               }else{
                  if(rs.getInt("CLASSIFICACAO")==5000 || rs.getInt("CLASSIFICACAO")==10000){
                     classificacao = "update obtanix_cotacao set vencedor = 0 where id_processo = ? and id_modalidade = "+processo.getId_modalidade()+" and id_processo_item = "+item_atual.id_item+" "+
                                     "and id_orgao = "+Util.quotarStr(Global.Orgao.id)+" and id_exercicio = "+Global.exercicio+" and id_fornecedor = "+rs.getInt("ID_FORNECEDOR");
                     executarComProcesso(classificacao);
                  }else{
                     // This test is the negation of the one above, so it is true for every row
                     // that reaches it.
                     if(!(rs.getInt("CLASSIFICACAO")==5000) && !(rs.getInt("CLASSIFICACAO")==10000)){
                        classificacao = "update obtanix_cotacao set vencedor = 6 where id_processo = ? and id_modalidade = "+processo.getId_modalidade()+" and id_processo_item = "+item_atual.id_item+" "+
                                        "and id_orgao = "+Util.quotarStr(Global.Orgao.id)+" and id_exercicio = "+Global.exercicio+" and id_fornecedor = "+rs.getInt("ID_FORNECEDOR");
                        executarComProcesso(classificacao);
                     }
                  }
               }
            }
            rs.close();
            transacao.commit();

            // On any exception above, the error is printed and the form stays open; the first
            // commit may already have happened.
            fechar();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The statement must contain exactly one '?', which receives the process id string. The other
     * keys must already be written into the SQL.
     */
    private void executarComProcesso(String sql) throws SQLException {
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setObject(1, processo.getId_processo());
        ps.executeUpdate();
        ps.close();
    }
    
    private void iniciarCadastro() {

        // Runs once, from the constructor, after the table columns exist.
        exibirProcesso(processo);

    }

    private void preencherProcesso(String[] valorChavePrimaria) {
        // Declares the table and the key order id_processo, id_modalidade, id_exercicio, id_orgao.
        // valorChavePrimaria must follow this order, because getValor()[0] and [1] are read below
        // as process and modality.
        super.setTabela("obtanix_processo");
        super.getChavePrimaria().addCampo("id_processo", Types.VARCHAR, null);
        super.getChavePrimaria().addCampo("id_modalidade", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("id_exercicio", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("id_orgao", Types.VARCHAR, null);
        super.setValor(valorChavePrimaria);
        super.addContainer(pnlCentro);
        // Registering ARREDONDAR_DECIMAIS as an internal field lets preencherCampos load it with
        // the record, and its value "S" later turns on reference rounding.
        arredondar_decimais = super.addCampoInterno("ARREDONDAR_DECIMAIS", Types.VARCHAR, null);
        operacao = ModeloCadastro.TipoOperacao.alteracao;
        super.preencherCampos(true);
        processo = new DlgBuscaProcesso.Processo();
        // A non-numeric modality key makes parseInt throw out of the constructor. The process key
        // has its single quotes stripped, so "'0012'" becomes "0012".
        processo.setId_modalidade(Integer.parseInt(getValor()[1]));
        processo.setId_processo(getValor()[0].replace("'", ""));
        // Both flags are read from the database through transacao. They must be set here because
        // iniciarTabela calls isTaxa next.
        processo.setIsPregaoReceita(transacao);
        processo.setTaxa(transacao);
    }

    /**
     * Runs after the savepoint rollback in btnCancelarActionPerformed. It rolls back the
     * connection returned by getTransacao, turns a failure into a RuntimeException, and closes the
     * form.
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
        // The superclass closes first and the callback runs afterwards, so a caller reacting in
        // acao sees the form already closed.
        super.fechar();
        if (this.getCallback() != null) {
            this.getCallback().acao();
        }
    }

    /**
     * Fills the table and the queue in two passes: first each supplier's latest bid for this item,
     * then open quotations with a positive price. Each row is added to eddyModel and
     * vetor_fornecedores in the same order, and reorganizaTabela then moves the queue head to row
     * 0.
     */
    private void preencherTabela() {
        vetor_fornecedores.clear();
        eddyModel.clearRows();
        // inner and referencia stay empty unless the reference price is shown; then the bid query
        // joins the item table to read referencia and reducao.
        String inner = "", referencia ="";
        String inner2 = "    INNER JOIN OBTANIX_PROCESSO_ITEM I ON I.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM \n" +
                        "      AND I.ID_ORGAO = LC.ID_ORGAO \n" +
                        "      AND I.ID_EXERCICIO = LC.ID_EXERCICIO \n";
        
        if(this.exibe_preco_referencia){
            inner = "INNER JOIN OBTANIX_PROCESSO_ITEM I ON I.id_processo_item = LPL.id_processo_item\n" +
                    "            AND I.id_orgao = LPL.id_orgao \n";
            
            referencia = ", I.referencia, I.reducao \n";
        }
        
        if(this.exibe_preco_referencia){
            // Gives inner2 the same join text it already holds. Only referencia changes here, to
            // upper-case column names.
            inner2 = "    INNER JOIN OBTANIX_PROCESSO_ITEM I ON I.ID_PROCESSO_ITEM = LC.ID_PROCESSO_ITEM \n" +
                     "      AND I.ID_ORGAO = LC.ID_ORGAO \n" +
                     "      AND I.ID_EXERCICIO = LC.ID_EXERCICIO \n";
            
            referencia = ", I.REFERENCIA, I.REDUCAO \n";
        }
        
        // Counts distinct (material, unit price, quantity) rows among this item's quotations.
        // Unless Global.exibirTodos is set, rows with classificacao 5000 or more are left out.
        String sql2 = "SELECT DISTINCT "
                    + " COALESCE(i.ID_MATERIAL, 0), "
                    + " lc.VL_UNITARIO , LC.QUANTIDADE FROM OBTANIX_COTACAO LC \n" +
                    "    INNER JOIN FORNECEDOR F ON F.ID_FORNECEDOR = LC.ID_FORNECEDOR \n" +
                    "        AND F.ID_ORGAO = LC.ID_ORGAO \n" +
                    "    INNER JOIN OBTANIX_PROPONENTE LP ON LP.ID_FORNECEDOR = F.ID_FORNECEDOR \n" +
                    "        AND LP.ID_ORGAO = F.ID_ORGAO \n" +
                    "        AND LP.ID_PROCESSO = LC.ID_PROCESSO \n" +
                    "        AND LP.ID_MODALIDADE = LC.ID_MODALIDADE \n" +
                    "        AND LP.ID_EXERCICIO = LC.ID_EXERCICIO \n" +
                    inner2 +
                    "WHERE LC.ID_ORGAO = F.ID_ORGAO \n" +
                    "    AND LC.ID_FORNECEDOR = F.ID_FORNECEDOR \n" +
                    "    AND LC.ID_PROCESSO = ?\n" +
                    "    AND LC.ID_MODALIDADE = " + processo.getId_modalidade() + "\n" +
                    "    AND LC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                    "    AND LC.ID_EXERCICIO = " + Global.exercicio + "\n" +
                    "    AND LC.ID_PROCESSO_ITEM = " + item_atual.id_item + "\n" +
                    (Global.exibirTodos ? "" : "    AND LC.CLASSIFICACAO < 5000 \n" ) + 
                    "ORDER BY LC.CLASSIFICACAO";
        
        // The count picks the ordering. Exactly 1 distinct row means the quotations are alike, so
        // the bid query adds a classific subselect and sorts by it. Any other count, or 1000 when
        // the query fails, keeps the sort by status and price.
        int servicosTodosPrecosIguais = 0;
        try {
            PreparedStatement ps2 = transacao.prepareStatement(sql2);
            ps2.setObject(1, processo.getId_processo());
            ResultSet rs2 = ps2.executeQuery();
            while(rs2.next()){
                servicosTodosPrecosIguais ++;
            }
        } catch (Exception e) {
            servicosTodosPrecosIguais = 1000;
        }
        
        // Picks the highest ID_PREGAO_LANCE per supplier for the item with status 0, 1 or 300. It
        // skips suppliers with a status 2 negotiation (the status saved by the disqualify action),
        // and with desclassificarItem it skips suppliers that have any negotiation row. Prices
        // sort ascending, or descending for revenue processes.
        String sql = "SELECT " + 
                ((servicosTodosPrecosIguais == 1) 
                    ? " (SELECT FIRST 1 classificacao FROM obtanix_cotacao lcsub WHERE lcsub.ID_FORNECEDOR  = f.id_fornecedor AND lcsub.ID_MODALIDADE = "+processo.getId_modalidade()+" AND lcsub.ID_ORGAO  = "+Util.quotarStr(Global.Orgao.id)+"  AND lcsub.ID_PROCESSO_ITEM  = lpi.id_processo_item and "
                            + " lcsub.ID_EXERCICIO =  "+Global.exercicio+") AS classific,   " : "") +
                "F.NOME, C.MARCA, LPL.VALOR_UNITARIO, LPL.VALOR_TOTAL, LPI.QUANTIDADE, LPL.ID_FORNECEDOR, LP.EPP_ME " + referencia +
                "FROM OBTANIX_PREGAO_LANCE LPL \n" +
                inner + 
                "    INNER JOIN FORNECEDOR F ON LPL.ID_FORNECEDOR = F.ID_FORNECEDOR \n" +
                "        AND LPL.ID_ORGAO = F.ID_ORGAO \n" +
                "    INNER JOIN OBTANIX_PROCESSO_ITEM LPI ON LPL.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n" +
                "    INNER JOIN OBTANIX_PROPONENTE LP ON LPL.ID_FORNECEDOR = LP.ID_FORNECEDOR \n" +
                "        AND LPI.ID_ORGAO = LP.ID_ORGAO \n" +
                "        AND LPI.ID_EXERCICIO = LP.ID_EXERCICIO  \n" +
                "        AND LPI.ID_PROCESSO = LP.ID_PROCESSO \n" +
                "        AND LPI.ID_MODALIDADE = LP.ID_MODALIDADE \n" +
                "    LEFT JOIN OBTANIX_PREGAO_NEGOCIACAO LPN ON LPN.ID_PROCESSO_ITEM = LPL.ID_PROCESSO_ITEM \n" +
                "        AND LPN.ID_FORNECEDOR = F.ID_FORNECEDOR \n" +
                "        AND LPN.ID_ORGAO = F.ID_ORGAO \n" +
                "    LEFT JOIN OBTANIX_COTACAO C ON C.ID_PROCESSO_ITEM = LPI.ID_PROCESSO_ITEM \n" +
                "        AND C.ID_ORGAO = LPI.ID_ORGAO \n" +
                "        AND C.ID_FORNECEDOR = F.ID_FORNECEDOR \n" +
                "        AND C.MARCA IS NOT NULL \n" +
                "        AND C.MARCA <> '' \n" +
                "WHERE LPL.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                "    AND LPL.ID_PROCESSO_ITEM = " + item_atual.id_item + "\n" +
                "    AND LPL.STATUS IN(0, 1, 300) \n" +
                (desclassificarItem ? "    AND LPN.STATUS IS NULL \n" : "") +
                "    AND (LPN.STATUS IS NULL OR LPN.STATUS <> 2) \n" +
                "    AND LPL.ID_PREGAO_LANCE = (SELECT MAX(LC2.ID_PREGAO_LANCE) \n" +
                "                                   FROM OBTANIX_PREGAO_LANCE LC2 \n" +
                "                                   WHERE LC2.ID_FORNECEDOR = LPL.ID_FORNECEDOR \n" +
                "                                       AND LC2.ID_PROCESSO_ITEM = LPL.ID_PROCESSO_ITEM) \n" +
                "ORDER BY " + ((servicosTodosPrecosIguais == 1) 
                                ? " classific " : "LPL.STATUS DESC, LPL.VALOR_UNITARIO" + (processo.IsPregaoReceita() ? " desc" : ""));

        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            // menorValor takes the first row's unit value and is the base of the "%" column. If
            // the first row has 10 and another 10.5, the other shows (10.5 - 10) * 100 / 10 = 5.
            boolean primeiro = true;
            double menorValor = 0;
            
            while (rs.next()) {
                if (primeiro) {
                    primeiro = false;
                    menorValor = rs.getDouble("VALOR_UNITARIO");
                }
                
                EddyTableModel.Row r = eddyModel.addRow();
                r.setCellData(0, rs.getString("NOME").trim());
                r.setCellData(1, Util.extrairStr(rs.getString("MARCA")).trim());
                r.setCellData(2, Util.formatarDecimal("#,##0.0000", rs.getDouble("VALOR_UNITARIO")));
                // preco_minimo keeps the best bid: the lowest for purchases, where 1E35 starts
                // above any price, and the highest for revenue, where 1E35 marks "not set yet".
                // For revenue bids 8 then 9, 8 replaces 1E35 and then 9 replaces 8.
                if(processo.IsPregaoReceita() ? (preco_minimo == 1E35 || rs.getDouble("VALOR_UNITARIO") > preco_minimo) : rs.getDouble("VALOR_UNITARIO") < preco_minimo)
                   preco_minimo = rs.getDouble("VALOR_UNITARIO");
                r.setCellData(3, Util.formatarDecimal("#,##0.0000", rs.getDouble("VALOR_TOTAL")));
                // A NULL EPP_ME or any value other than 1 is shown as false.
                boolean eppME = false;
                if (rs.getObject("EPP_ME") != null) {
                    if (rs.getInt("EPP_ME") == 1) {
                        eppME = true;
                    }
                }
                r.setCellData(5, eppME);
                r.setCellData(6, Util.formatarDecimal("#,##0.0000", ((rs.getDouble("VALOR_UNITARIO") - menorValor) * 100) / menorValor));
                // Columns 7 and 8 hold the supplier id and quantity. iniciarTabela hides them from
                // view, but reorganizaTabela reads them to find and rebuild rows.
                r.setCellData(7, rs.getInt("ID_FORNECEDOR"));
                r.setCellData(8, rs.getDouble("QUANTIDADE"));
                
                if (exibe_preco_referencia) {
                    // Every row joins the same item, so the reference value does not change
                    // between rows. It is rounded here as in proximoFornecedor, with the digit
                    // count taken from the text form of REDUCAO read as a double.
                    preco_referencia = rs.getDouble("referencia");

                    if ("S".equals(arredondar_decimais.getValor())) {
                        String reduc = Util.extrairStr(rs.getDouble("REDUCAO"));
                        reduc = reduc.substring(reduc.lastIndexOf(".") + 1, reduc.length());

                        switch (reduc.length()) {
                            case 2:
                                preco_referencia = Util.truncarValor(preco_referencia + .005, 2);
                                break;
                            case 3:
                                preco_referencia = Util.truncarValor(preco_referencia + .0005, 3);
                                break;
                            default:
                                preco_referencia = Util.truncarValor(preco_referencia, 4);
                        }
                    }
                }
                    
                // Queued in the same order as its table row, with declinou false.
                PregaoNegociacao.FORNECEDOR F = new PregaoNegociacao.FORNECEDOR(rs.getInt("ID_FORNECEDOR"),
                        rs.getString("NOME"),
                        rs.getDouble("VALOR_UNITARIO"),
                        false, rs.getString("MARCA"));
                
                vetor_fornecedores.add(F);
            }
            rs.getStatement().close();
            rs.close();

            //FORNECEDORES
            if (!inner.trim().equals("")) {
                // Reached only when the reference join is on. The alias moves from LPL to LC
                // because the quotation query has no bid table.
                inner = "    INNER JOIN obtanix_processo_item I ON I.id_processo_item = LC.id_processo_item \n"
                        + "        AND I.ID_ORGAO = LC.ID_ORGAO \n"
                        + "        AND I.ID_EXERCICIO = LC.ID_EXERCICIO \n";
            }
            // Adds quotations still unclassified or classified 5000 with a positive price,
            // cheapest first. The total is computed as unit times quantity. Columns 4, 6, 7 and 8
            // stay empty for these rows, and preco_minimo is not updated by them.
            sql = "SELECT F.nome, LC.MARCA, LC.vl_unitario, LC.quantidade, F.ID_FORNECEDOR, LP.EPP_ME \n"
                    + referencia + "FROM obtanix_cotacao LC \n"
                    + inner
                    + "    INNER JOIN fornecedor F ON LC.ID_ORGAO = F.ID_ORGAO \n"
                    + "        AND LC.ID_FORNECEDOR = F.ID_FORNECEDOR \n"
                    + "    INNER JOIN OBTANIX_PROPONENTE LP ON LC.ID_FORNECEDOR = LP.ID_FORNECEDOR \n"
                    + "        AND LC.ID_ORGAO = LP.ID_ORGAO \n"
                    + "        AND LC.ID_EXERCICIO = LP.ID_EXERCICIO \n"
                    + "        AND LC.ID_PROCESSO = LP.ID_PROCESSO \n"
                    + "        AND LC.ID_MODALIDADE = LP.ID_MODALIDADE \n"
                    + "        AND LC.FASE = LP.FASE \n"
                    + "WHERE LC.ID_PROCESSO = ?\n"
                    + "    AND LC.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                    + "    AND LC.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "    AND LC.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "    AND LC.ID_PROCESSO_ITEM = " + item_atual.id_item + "\n"
                    + "    AND (LC.CLASSIFICACAO IS NULL or lc.classificacao = 5000) \n"
                    + "    AND LC.VL_UNITARIO > 0 \n"
                    + "ORDER BY LC.VL_UNITARIO";
            PreparedStatement psCotacao = transacao.prepareStatement(sql);
            psCotacao.setObject(1, processo.getId_processo());
            rs = psCotacao.executeQuery();
            while (rs.next()) {
                EddyTableModel.Row r = eddyModel.addRow();
                r.setCellData(0, rs.getString("NOME"));
                r.setCellData(1, rs.getString("MARCA"));
                r.setCellData(2, Util.formatarDecimal("#,##0.0000", rs.getDouble("vl_unitario")));
                r.setCellData(3, Util.formatarDecimal("#,##0.0000", rs.getDouble("vl_unitario") * rs.getDouble("quantidade")));
                boolean eppME = false;
                if (rs.getObject("EPP_ME") != null) {
                    if (rs.getInt("EPP_ME") == 1) {
                        eppME = true;
                    }
                }

                r.setCellData(5, eppME);
                if (exibe_preco_referencia) {
                    preco_referencia = rs.getDouble("referencia");

                    if ("S".equals(arredondar_decimais.getValor())) {
                        String reduc = Util.extrairStr(rs.getDouble("REDUCAO"));
                        reduc = reduc.substring(reduc.lastIndexOf(".") + 1, reduc.length());

                        switch (reduc.length()) {
                            case 2:
                                preco_referencia = Util.truncarValor(preco_referencia + .005, 2);
                                break;
                            case 3:
                                preco_referencia = Util.truncarValor(preco_referencia + .0005, 3);
                                break;
                            default:
                                preco_referencia = Util.truncarValor(preco_referencia, 4);
                        }
                    }
                }

                FORNECEDOR F = new FORNECEDOR(rs.getInt("ID_FORNECEDOR"), rs.getString("NOME"), rs.getDouble("vl_unitario"), false, rs.getString("MARCA"));
                vetor_fornecedores.add(F);
            }
            rs.getStatement().close();
            rs.close();
            // If both passes return nothing, get(0) throws IndexOutOfBoundsException. That is not
            // an SQLException, so it leaves the constructor unwrapped.
            reorganizaTabela(vetor_fornecedores.get(0));
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        // Row 0 is already marked by reorganizaTabela, and this repeats it.
        eddyModel.setValueAt("EM NEGOCIAÇÃO", 0, 4);
    }

    /**
     * Builds nine model columns: supplier, brand, unit price, total, state, EPP/ME, percent,
     * supplier id and quantity. Code elsewhere addresses them by these model indexes. It reads
     * processo, so it must run after preencherProcesso.
     */
    private void iniciarTabela() {
    
        tblItem = new JTable();
		  
        // The override only delegates to the superclass and changes no behavior.
        eddyModel = new EddyTableModel() {
            @Override
            public void setValueAt(Object object, int lin, int col) {
                super.setValueAt(object, lin, col);
            }
        };
        
        tblItem.setFont(new Font("Dialog", 0, 11));
        
        scrlItem.setViewportView(tblItem);
        
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Fornecedor");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(2);
        
        eddyModel.addColumn(c);
        
        tblItem.setModel(eddyModel);
        
        c = new EddyTableModel.Column();
        c.setColumn("Marca");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(2);
        
        eddyModel.addColumn(c);
        
        tblItem.setModel(eddyModel);
        
        c = new EddyTableModel.Column();
        // Rate processes label the value column as a percentage instead of a unit price.
        if(processo.isTaxa()){ c.setColumn("Valor Percentual(%)"); }else{
        c.setColumn("Preço Unitário");
        }
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(Types.VARCHAR);

        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Preço Total");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(2);
        
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Estado Atual");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(2);
        
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("EPP/ME");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.BOOLEAN);
        
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("%");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("ID_FORNECEDOR");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        
        eddyModel.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("QUANTIDADE");
        c.setAlign(SwingConstants.CENTER);
        c.setDataType(Types.VARCHAR);
        
        eddyModel.addColumn(c);
        
        tblItem.setModel(eddyModel);
        
        // Seven widths for view columns 0 to 6. Each gets EddyTableCellRenderer, and column 5 is
        // then switched to the Boolean renderer and editor so EPP/ME shows as a check box.
        int[] tamanhoColunas = {190, 180,40,35,55,30,10};
        
        for (int i = 0; i < tamanhoColunas.length; i++) {
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
        }
        
        tblItem.getColumnModel().getColumn(5).setCellRenderer(tblItem.getDefaultRenderer(Boolean.class));
        tblItem.getColumnModel().getColumn(5).setCellEditor(tblItem.getDefaultEditor(Boolean.class)); 
        tblItem.getColumnModel().getColumn(5).setPreferredWidth(10);
        
        // removeColumn only hides columns from the view, so the model keeps indexes 7 and 8.
        // Removing 8 before 7 keeps the second index valid. For rate processes the total column is
        // hidden too, while setValueAt on model column 3 still works.
        tblItem.removeColumn(tblItem.getColumnModel().getColumn(8));
        tblItem.removeColumn(tblItem.getColumnModel().getColumn(7));
        if(processo.isTaxa()){ tblItem.removeColumn(tblItem.getColumnModel().getColumn(3)); }
        
    }
    
    public Callback getCallback() {
        return callback;
    }
    
    /**
     * Must be called before the form closes for the caller to get its acao notification.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    
    /**
     * Inserts one negotiation row for fornecedor_atual with the given status, reading the amount
     * from txtLance. Callers pass status 0 for a confirmed value, 1 for price unacceptable, 2 with
     * reason and market value for disqualification, 3 for closing and 4 for product unacceptable.
     * Motivo and valorMercado go in as parameters, and direito_preferencia stores 'S' or NULL.
     */
    private void salvarLance(int status, String motivo, String valorMercado, boolean direito_preferencia) {
        //CHAVE PRIMARIA
        String sql = "select max(id_negociacao) from obtanix_pregao_negociacao";
        // The new key is MAX + 1. An empty table gives NULL, which getInt reads as 0, so the first
        // key is 1. If the lookup fails, 1 is used.
        int chave = 1;
        try {
            
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            chave = qry.getInt(1) + 1;
            qry.getStatement().close();
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An unreadable field leaves lance_total at 0.0, so the row is stored with zero values.
        Double lance_total = 0.0;
        Double lance_unitario =0.0;
        try {
            lance_total = txtLance.getDoubleValue();
        } catch (Exception e) {
            //não informou um valor aceitavel
            e.printStackTrace();
        }
        
        // The field holds a total for total-judged items and a unit price otherwise. With quantity
        // 10, a total-judged 500 gives unit 50 and total 500, and a unit-judged 50 gives the same
        // pair.
        if (item_atual.julgar_total) {
            lance_unitario = lance_total / item_atual.quantidade;
        } else { //valor unitario
            lance_unitario = lance_total;
            lance_total = lance_unitario * item_atual.quantidade;
        }
        SimpleDateFormat d = new SimpleDateFormat("HH:mm:ss");
        
        String direito = (direito_preferencia) ? Util.quotarStr("S") : "NULL"; 
        
        sql = "insert into OBTANIX_PREGAO_NEGOCIACAO (ID_NEGOCIACAO, ID_FORNECEDOR, ID_ORGAO, ID_PROCESSO_ITEM, \n"
                + "DATA, HORA, VALOR_UNITARIO, VALOR_TOTAL, STATUS, MOTIVO_INABILITACAO, VALOR_MERCADO, DIREITO_PREFERENCIA)\n"
                + "VALUES (" + chave + ", " + fornecedor_atual.id_fornecedor + ", " + Util.quotarStr(Global.Orgao.id) + ", " + item_atual.id_item
                + ", " + Util.parseSqlDate(new Date())
                + ", " + Util.quotarStr(d.format(new Date()))
                + ", " + lance_unitario + ", " + lance_total + ", " + status + ", ?, ?, " + direito + ")";

        // Keeps the in-memory offer equal to the unit value just stored, so the table, the closing
        // check and encerrarItem use it.
        fornecedor_atual.proposta = (lance_unitario);
        System.out.println(sql);

        try {
            PreparedStatement s = transacao.prepareStatement(sql);
            s.setString(1, motivo);
            s.setString(2, valorMercado);
            s.executeUpdate();
            s.close();
        } catch (SQLException e) {
            e.printStackTrace();
            // Unlike the key lookup, a failed insert is rethrown as a RuntimeException, which
            // stops the calling action.
            throw new RuntimeException(e);
        }

    }
    
    public void setValorFinalNegociado(double valor) {
        // Puts a value in the negotiation field, and salvarLance reads it on the next save. It
        // uses the same total-or-unit meaning as typed input.
        txtLance.setValue(valor);
    }
    
    /**
     * Moves the given supplier to the head of the queue and the previous head to index 1, so [A,
     * B] with C becomes [C, A, B]. proximoFornecedor increments linha_fornecedor before the reset
     * to 0, which is why the reset comes after it. reorganizaTabela then rebuilds row 0 for C.
     */
    public void setFornecedorDireitoPreferencia(FORNECEDOR fornecedor_vencedor) {
        FORNECEDOR primeiro = vetor_fornecedores.get(0);
        vetor_fornecedores.set(0, fornecedor_vencedor);
        vetor_fornecedores.add(1, primeiro);
        proximoFornecedor();
        linha_fornecedor = 0;
        reorganizaTabela(fornecedor_vencedor);
    }
    
    /**
     * Finds the row whose hidden id equals primeiro's, skipping rows without an id such as
     * quotation rows. If none matches, index stays 0. That row is removed and rebuilt at the top
     * with primeiro's data, keeping the removed row's quantity for the total. Column 8 of the new
     * row is left empty.
     */
    private void reorganizaTabela(FORNECEDOR primeiro) {
        int index = 0;
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            if(eddyModel.getRow(i).getCell(7).getData() == null)
                continue;
            
            if (Util.extrairInteiro(eddyModel.getRow(i).getCell(7).getData()) == primeiro.id_fornecedor) {
                index = i;
                break;
            }
        }
        
        double quantidade = Util.extrairDouble(eddyModel.getRow(index).getCell(8).getData());
        eddyModel.removeRow(index);
        EddyTableModel.Row r = eddyModel.addRow(0);
        r.setCellData(0, primeiro.nome);
        r.setCellData(1, primeiro.marca);
        r.setCellData(2, Util.formatarDecimal("#,##0.0000", primeiro.proposta));
        r.setCellData(3, Util.formatarDecimal("#,##0.0000", quantidade * primeiro.proposta));
        r.setCellData(4, "EM NEGOCIAÇÃO");
        r.setCellData(5, primeiro.epp_me);
        r.setCellData(6, 0);
        r.setCellData(7, primeiro.id_fornecedor);
        
        // Recomputes the other rows' percentages against the new head and clears their state text.
        // With a head proposta of 10, a row priced 12 shows 20.
        for (int i = 1; i < eddyModel.getRowCount(); i++) {
            double porcentagem = ((Util.parseBrStrToDouble(eddyModel.getRow(i).getCell(2).getData().toString())
            - primeiro.proposta) * 100) / primeiro.proposta;
            
            String porcentagem_formatada = Util.parseSqlToBrFloat(porcentagem);
            eddyModel.setValueAt(porcentagem_formatada, i, 6);
            eddyModel.setValueAt("", i, 4);
        }

        eddyModel.fireTableDataChanged();
    }
    
    /**
     * Returns true when the typed value equals the current offer (scaled to a total for
     * total-judged items), without saving. Purchases reject a higher value and revenue processes a
     * lower one. After confirmation the value is saved with status 0 and the current row is
     * updated. It also returns true after a refused confirmation or a caught exception.
     */
    private boolean atualizaValorFinal(boolean mensagem) {
        try {
            double proposta = fornecedor_atual.proposta;
            if (item_atual.julgar_total) {
                proposta = fornecedor_atual.proposta * item_atual.quantidade;
            }
            
            //satisfaz oferta
            if (txtLance.getDoubleValue().doubleValue() == proposta) {
                //nao fazer nada
                //retornar verdadeiro
                return true;

            } else {
                //verificando se caiu no caso de reverso ou nao
                if (txtLance.getDoubleValue() >= proposta && !processo.IsPregaoReceita()) {
                    //nao pode
                    Util.mensagemAlerta("O valor negociado deve, necessariamente, ser menor ou igual a oferta atual!");
                    // Equal values returned earlier, so in practice this rejects strictly higher
                    // values for purchases.
                    return false;
                } else if (txtLance.getDoubleValue() <= proposta && processo.IsPregaoReceita()) {
                    //nao pode
                    Util.mensagemAlerta("O valor negociado deve, necessariamente, ser maior ou igual a oferta atual!");
                    return false;
                }
            }

            String[] opcoes = {"SIM", "NÃO"};
            
            if (JOptionPane.showOptionDialog(this, "Confirma o novo valor negociado?", "Confirmação", 0, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == 0) {
                
                //condicionando proposta do fornecedor de acordo com o tipo de julgamento do item
                if (item_atual.julgar_total) {
                    // salvarLance, called below, sets proposta again to the unit value derived
                    // from the same field, and that value is the one shown in the table.
                    fornecedor_atual.proposta = txtLance.getDoubleValue();
                } else { //valor unitario
                    // A zero value is refused only for unit-judged items.
                    if (txtLance.getDoubleValue() == 0.0) {
                        Util.mensagemErro("Valor inválido");
                        return false;
                    }
                    fornecedor_atual.proposta = txtLance.getDoubleValue() / item_atual.quantidade;
                }
                
                if (!processo.isTaxa()){
                    lbProposta.setText("R$" + Util.formatarDecimal("#,##0.0000", txtLance.getDoubleValue()));
                }else{ lbProposta.setText(Util.formatarDecimal("#,##0.0000", txtLance.getDoubleValue())); }
                
                salvarLance(0, null, null, false);
             
                // Writes to row linha_fornecedor, which must still be the row of fornecedor_atual.
                eddyModel.setValueAt(Util.formatarDecimal("#,##0.0000", fornecedor_atual.proposta), linha_fornecedor, 2);
                eddyModel.setValueAt(Util.formatarDecimal("#,##0.0000", fornecedor_atual.proposta * item_atual.quantidade), linha_fornecedor, 3);
                eddyModel.fireTableDataChanged();
            }
        } catch (Exception e) {
            // Any exception while reading or saving ends here. The message shows only when the
            // caller asks for it, and labLink9 passes false.
            if (mensagem) {
                Util.mensagemErro("Informe o valor negociado!");
            }
        }
        // Runs after the success path, a refused confirmation and a caught exception, leaving the
        // field empty and focused. Only the early false returns skip it.
        txtLance.setText("");
        txtLance.requestFocus();
        return true;
    }

    protected void eventoF12() {
        // Opens the same dialog as the "F12 - Vencedores" link.
        exibirVencedores();
    }
    
    /**
     * Shows PregaoVencedores for the same process key in a modal 670x600 dialog. Its callback
     * disposes the dialog. setLocationRelativeTo(null) re-centres after the manual centring, and
     * setVisible blocks until the dialog closes.
     */
    private void exibirVencedores() {
        final JDialog dlg = new JDialog();
        dlg.setModal(true);
        dlg.setTitle("Itens e vencedores");
        dlg.setSize(670, 600);
        Dimension dimension = dlg.getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - dlg.getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - dlg.getSize().getHeight()) / 2;
        dlg.setLocation(x, y);
        
        Callback callback = new Callback() {
            @Override
            public void acao() {
                dlg.dispose();
            }
        };
        
        PregaoVencedores pnl = new PregaoVencedores(acesso, valorChavePrimaria);
        pnl.setCallback(callback);
        dlg.setContentPane(pnl);
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }

    /**
     * This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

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
        jLabel5 = new JLabel();
        lbItem = new JLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnCancelar = new JButton();
        jPanel2 = new JPanel();
        labLink7 = new EddyLinkLabel();
        labLink8 = new EddyLinkLabel();
        labLink6 = new EddyLinkLabel();
        labLink9 = new EddyLinkLabel();
        labLink10 = new EddyLinkLabel();
        jPanel1 = new JPanel();
        txtLance = new EddyNumericField();
        lbProposta = new JLabel();
        lbPrecoMinimo = new JLabel();
        jSeparator2 = new JSeparator();
        jSeparator3 = new JSeparator();
        jSeparatorReferencia = new JSeparator();
        lbValorReferencia = new JLabel();
        jLabel11 = new JLabel();
        jLabel12 = new JLabel();
        jLabel13 = new JLabel();
        jSeparator1 = new JSeparator();
        lbCriterio = new JLabel();
        jLabel7 = new JLabel();
        lbFornecedor = new JLabel();
        lbReferencia = new JLabel();
        lblVencedores = new EddyLinkLabel();
        jLabel9 = new JLabel();

        // The listener calls formFocusGained, which has an empty body.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(250, 250, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel8.setText("Negociações e Habilitação");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 1082, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap())
        );
        pnlTopoLayout.setVerticalGroup(pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(250, 250, 255));

        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setText("Processo:");

        txtCodigo.setEditable(false);
        txtCodigo.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtCodigo.setName(""); // NOI18N
        txtCodigo.setPreferredSize(new Dimension(128, 21));

        scrlItem.setBackground(new Color(250, 250, 250));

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

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setText("Item:");

        lbItem.setFont(new Font("Bitstream Vera Sans", 1, 12));
        lbItem.setForeground(new Color(102, 0, 0));
        lbItem.setText("Item:");
        lbItem.setName(""); // NOI18N

        pnlBaixo.setBackground(new Color(250, 250, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setBorder(BorderFactory.createTitledBorder(null, "Negociações", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));

        labLink7.setBackground(new Color(255, 255, 255));
        labLink7.setHorizontalAlignment(0);
        // Action icons are loaded from the /img folder on the classpath.
        labLink7.setIcon(new ImageIcon(getClass().getResource("/img/Confirmar.png")));
        labLink7.setText("Confirmar Valor Final");
        labLink7.setFont(new Font("Bitstream Vera Sans", 1, 11));
        labLink7.setName(""); // NOI18N
        labLink7.setOpaque(false);
        labLink7.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labLink7MouseClicked(evt);
            }
        });

        labLink8.setBackground(new Color(255, 255, 255));
        labLink8.setHorizontalAlignment(0);
        labLink8.setIcon(new ImageIcon(getClass().getResource("/img/dollar_green.gif")));
        // The constructor replaces this text with "Item Inaceitável" when desclassificarItem is
        // set.
        labLink8.setText("Preço Inaceitável");
        labLink8.setFont(new Font("Bitstream Vera Sans", 1, 11));
        labLink8.setName(""); // NOI18N
        labLink8.setOpaque(false);
        labLink8.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labLink8MouseClicked(evt);
            }
        });

        labLink6.setBackground(new Color(255, 255, 255));
        labLink6.setHorizontalAlignment(0);
        labLink6.setIcon(new ImageIcon(getClass().getResource("/img/not_ok.gif")));
        labLink6.setText("Fornecedor Inabilitado");
        labLink6.setFont(new Font("Bitstream Vera Sans", 1, 11));
        labLink6.setName(""); // NOI18N
        labLink6.setOpaque(false);
        labLink6.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labLink6MouseClicked(evt);
            }
        });

        labLink9.setBackground(new Color(255, 255, 255));
        labLink9.setHorizontalAlignment(0);
        labLink9.setIcon(new ImageIcon(getClass().getResource("/img/symbol_ok.gif")));
        labLink9.setText("Encerrar Item");
        labLink9.setFont(new Font("Bitstream Vera Sans", 1, 11));
        labLink9.setName(""); // NOI18N
        labLink9.setOpaque(false);
        labLink9.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labLink9MouseClicked(evt);
            }
        });

        labLink10.setBackground(new Color(255, 255, 255));
        labLink10.setHorizontalAlignment(0);
        labLink10.setIcon(new ImageIcon(getClass().getResource("/img/not_ok.gif")));
        labLink10.setText("Fracassar");
        labLink10.setFont(new Font("Bitstream Vera Sans", 1, 11));
        labLink10.setName(""); // NOI18N
        labLink10.setOpaque(false);
        labLink10.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                labLink10MouseClicked(evt);
            }
        });

        // Left to right, the links are Confirmar Valor Final, Fracassar, Fornecedor Inabilitado,
        // Preço Inaceitável and Encerrar Item.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(6, 6, 6)
                .add(labLink7, GroupLayout.DEFAULT_SIZE, 218, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(labLink10, GroupLayout.DEFAULT_SIZE, 156, Short.MAX_VALUE)
                .add(36, 36, 36)
                .add(labLink6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(18, 18, 18)
                .add(labLink8, GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
                .add(10, 10, 10)
                .add(labLink9, GroupLayout.DEFAULT_SIZE, 168, Short.MAX_VALUE)
                .add(8, 8, 8))
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(labLink7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(labLink8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(labLink6, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .add(labLink9, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                    .add(labLink10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel1.setBackground(new Color(250, 250, 255));
        jPanel1.setBorder(new LineBorder(new Color(0, 0, 102), 1, true));

        // Four decimals, matching the table's "#,##0.0000" format. The field holds a total or a
        // unit price depending on the item's judging mode.
        txtLance.setDecimalFormat("#,##0.0000");
        txtLance.setMaximumFractionDigits(4);
        txtLance.setName(""); // NOI18N

        lbProposta.setFont(new Font("Bitstream Vera Sans", 1, 12));
        lbProposta.setForeground(new Color(0, 0, 102));
        lbProposta.setHorizontalAlignment(SwingConstants.CENTER);
        lbProposta.setText("Item:");
        lbProposta.setName(""); // NOI18N

        lbPrecoMinimo.setFont(new Font("Bitstream Vera Sans", 1, 12));
        lbPrecoMinimo.setForeground(new Color(0, 0, 102));
        lbPrecoMinimo.setHorizontalAlignment(SwingConstants.CENTER);
        lbPrecoMinimo.setText("Item:");
        lbPrecoMinimo.setName(""); // NOI18N

        jSeparator2.setForeground(new Color(0, 51, 102));
        jSeparator2.setOrientation(SwingConstants.VERTICAL);
        jSeparator2.setPreferredSize(new Dimension(60, 20));

        jSeparator3.setForeground(new Color(0, 51, 102));
        jSeparator3.setOrientation(SwingConstants.VERTICAL);

        // Shown or hidden with the reference labels by manipulaValorReferencia.
        jSeparatorReferencia.setForeground(new Color(0, 51, 102));
        jSeparatorReferencia.setOrientation(SwingConstants.VERTICAL);
        jSeparatorReferencia.setPreferredSize(new Dimension(60, 20));

        lbValorReferencia.setFont(new Font("Bitstream Vera Sans", 1, 12));
        lbValorReferencia.setForeground(new Color(255, 0, 0));
        lbValorReferencia.setHorizontalAlignment(SwingConstants.CENTER);
        lbValorReferencia.setText("Item:");
        lbValorReferencia.setName(""); // NOI18N

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(txtLance, GroupLayout.PREFERRED_SIZE, 223, GroupLayout.PREFERRED_SIZE)
                .add(18, 18, 18)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 8, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lbProposta, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparatorReferencia, GroupLayout.PREFERRED_SIZE, 9, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lbValorReferencia, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lbPrecoMinimo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jSeparator3)
            .add(jSeparatorReferencia, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(lbProposta, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
                    .add(lbPrecoMinimo, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE)
                    .add(GroupLayout.TRAILING, jPanel1Layout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(txtLance, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(lbValorReferencia, GroupLayout.PREFERRED_SIZE, 33, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        jLabel11.setFont(new Font("Bitstream Vera Sans", 1, 14));
        jLabel11.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel11.setText("Valor Final Negociado:");

        jLabel12.setFont(new Font("Bitstream Vera Sans", 1, 14));
        jLabel12.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel12.setText("Valor Atual da Proposta:");

        jLabel13.setFont(new Font("Bitstream Vera Sans", 1, 14));
        jLabel13.setHorizontalAlignment(SwingConstants.LEFT);
        // exibirProcesso changes this heading for revenue and rate processes.
        jLabel13.setText("Menor Preço:");

        lbCriterio.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lbCriterio.setHorizontalAlignment(SwingConstants.CENTER);
        lbCriterio.setText("ITEM");

        jLabel7.setFont(new Font("Bitstream Vera Sans", 0, 14));
        jLabel7.setText("FORNECEDOR:");

        lbFornecedor.setFont(new Font("Bitstream Vera Sans", 1, 14));
        lbFornecedor.setForeground(new Color(0, 0, 102));
        lbFornecedor.setText("Item:");
        lbFornecedor.setName(""); // NOI18N

        lbReferencia.setFont(new Font("Tahoma", 1, 14));
        lbReferencia.setHorizontalAlignment(SwingConstants.LEFT);
        lbReferencia.setText("Valor de Referência:");

        lblVencedores.setBackground(new Color(250, 250, 255));
        lblVencedores.setText("F12 - Vencedores");
        lblVencedores.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblVencedoresMouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jSeparator1)
                    .add(pnlBaixoLayout.createSequentialGroup()
                        .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(GroupLayout.TRAILING, jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(pnlBaixoLayout.createSequentialGroup()
                                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .add(lblVencedores, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                            .add(pnlBaixoLayout.createSequentialGroup()
                                .add(jLabel7)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lbFornecedor)
                                .add(0, 0, Short.MAX_VALUE))
                            .add(pnlBaixoLayout.createSequentialGroup()
                                .add(jLabel11, GroupLayout.DEFAULT_SIZE, 241, Short.MAX_VALUE)
                                .add(18, 18, 18)
                                .add(jLabel12, GroupLayout.DEFAULT_SIZE, 219, Short.MAX_VALUE)
                                .add(47, 47, 47)
                                .add(lbReferencia, GroupLayout.DEFAULT_SIZE, 190, Short.MAX_VALUE)
                                .add(75, 75, 75)
                                .add(jLabel13, GroupLayout.DEFAULT_SIZE, 139, Short.MAX_VALUE)
                                .add(123, 123, 123)))
                        .addContainerGap())))
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jSeparator5)
                    .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                        .add(0, 0, Short.MAX_VALUE)
                        .add(lbCriterio, GroupLayout.PREFERRED_SIZE, 180, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(lbCriterio)
                .add(4, 4, 4)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel7)
                    .add(lbFornecedor))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlBaixoLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel11)
                            .add(jLabel12)
                            .add(jLabel13)
                            .add(lbReferencia))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .add(23, 23, 23)
                        .add(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 19, Short.MAX_VALUE)
                        .add(jSeparator5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(btnCancelar))
                    .add(GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(lblVencedores, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())))
        );

        jLabel9.setFont(new Font("Bitstream Vera Sans", 1, 10));
        jLabel9.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel9.setText("Critério de Julgamento");

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlBaixo, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(jLabel5)
                                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
                                        .add(GroupLayout.TRAILING, jLabel3)
                                        .add(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtObjeto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .add(txtModalidade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(lbItem, GroupLayout.PREFERRED_SIZE, 635, GroupLayout.PREFERRED_SIZE)))
                            .add(scrlItem)
                            .add(GroupLayout.TRAILING, jLabel9, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap())))
        );
        pnlCentroLayout.setVerticalGroup(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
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
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(lbItem))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(scrlItem, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel9)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // pnlCentro also goes to ModeloCadastro through addContainer in preencherProcesso.
        add(pnlCentro, BorderLayout.CENTER);
    }// </editor-fold>//GEN-END:initComponents
    /**
     * Encerrar Item. An empty field first goes through atualizaValorFinal without messages. A
     * typed value is not passed through it and is replaced below by the current offer. After an
     * optional reference-price warning, PregaoEncerrarItem asks for confirmation, and a positive
     * result calls encerrarItem with isDireitoPreferencia.
     */
    private void labLink9MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labLink9MouseClicked
        try {
            if (txtLance.getText().trim().isEmpty()) { //se nao houve negociaçao
                if (!atualizaValorFinal(false)) {
                    return;
                }
            }

            //verificando se o valor negociado está acima do valor de referência
            Double valor_atual = (item_atual.julgar_total) ? fornecedor_atual.proposta * item_atual.quantidade : fornecedor_atual.proposta;
            if (exibe_preco_referencia) {
                if (valor_atual > ((item_atual.julgar_total) ? preco_referencia * item_atual.quantidade : preco_referencia)) {
                    if (!Util.confirmado("O valor negociado está acima do valor de referência, deseja encerrar mesmo assim?")) {
                        return;
                    }
                }
            }
            
            // The field gets the current offer in the form salvarLance expects, so the status 3
            // row in encerrarItem stores the same unit value.
            if(item_atual.julgar_total){
               txtLance.setValue(fornecedor_atual.proposta * item_atual.quantidade);
            }else{
               txtLance.setValue(fornecedor_atual.proposta);
            }

            PregaoEncerrarItem prg = new PregaoEncerrarItem(acesso, item_atual.nome, fornecedor_atual.nome, txtLance.getDoubleValue(), (!item_atual.julgar_total), item_atual.quantidade, (processo.isTaxa()));
            prg.setLocationRelativeTo(null);
            prg.setVisible(true);

            // resultado is read right after setVisible returns.
            if (prg.resultado) {
                encerrarItem(isDireitoPreferencia);
               }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }//GEN-LAST:event_labLink9MouseClicked

    /**
     * Rejects the current supplier. With desclassificarItem it saves status 4 and marks the row
     * "PRODUTO INACEITÁVEL", otherwise status 1 and "PREÇO INACEITÁVEL". The supplier is then
     * dropped from the queue, and the form closes when none remain.
     */
    private void labLink8MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labLink8MouseClicked
        String[] opcoes = {"SIM", "NÃO"};
        
        if (desclassificarItem) { 
            if (JOptionPane.showOptionDialog(this, "Produto considerado inaceitável. Confirma?", "Confirmação", 0, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == 0) {
                
                // The field gets the current offer in the form salvarLance expects, total for
                // total-judged items and unit otherwise, so the stored unit value equals proposta.
                if(item_atual.julgar_total){
                   txtLance.setValue(fornecedor_atual.proposta * item_atual.quantidade);
                }else{
                  txtLance.setValue(fornecedor_atual.proposta);
                }               
                
                salvarLance(4, null, null, false);
                eddyModel.setValueAt("PRODUTO INACEITÁVEL", linha_fornecedor, 4);
                // Removing the head before proximoFornecedor makes the next supplier the head. The
                // table row stays, showing its new state.
                vetor_fornecedores.remove(0);
                eddyModel.fireTableDataChanged();
                
                if (vetor_fornecedores.isEmpty()) {
                    fechar();
                } else {
                    proximoFornecedor();
                }
            }
           
        } else if (JOptionPane.showOptionDialog(this, "Preço considerado inaceitável. Confirma?", "Confirmação", 0, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == 0) {
            
          if(item_atual.julgar_total){
             txtLance.setValue(fornecedor_atual.proposta * item_atual.quantidade);
          }else{
          txtLance.setValue(fornecedor_atual.proposta);
          }
            
          salvarLance(1, null, null, false);
          eddyModel.setValueAt("PREÇO INACEITÁVEL", linha_fornecedor, 4);
          vetor_fornecedores.remove(0);
          eddyModel.fireTableDataChanged();
          
          if (vetor_fornecedores.isEmpty()) {
              fechar();
          } else {
              proximoFornecedor();
          }
        }
    }//GEN-LAST:event_labLink8MouseClicked

    private void labLink7MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labLink7MouseClicked
        atualizaValorFinal(true);
    }//GEN-LAST:event_labLink7MouseClicked

    /**
     * Disqualifies the current supplier. After confirmation, DlgFornecedorInabilitado collects a
     * reason and a market value. Its callback saves status 2 with both, sets classificacao 10000
     * through inabilitaLance, marks the row and moves on, closing the form when the queue is
     * empty.
     */
    private void labLink6MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labLink6MouseClicked

        String[] opcoes = {"SIM", "NÃO"};

        if (JOptionPane.showOptionDialog(this, "O fornecedor será inabilitado. Confirma?", "Confirmação", 0, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == 0) {

            DlgFornecedorInabilitado dlg = new DlgFornecedorInabilitado(true, new DlgFornecedorInabilitado.Callback() {
                
                @Override
                public void acao(String motivo, String valor_mercado) {
                    
                    if(item_atual.julgar_total){
                       txtLance.setValue(fornecedor_atual.proposta * item_atual.quantidade);
                    }else{
                     txtLance.setValue(fornecedor_atual.proposta);
                    }
                    
                   salvarLance(2, motivo, valor_mercado, false);
                   // inabilitaLance commits at once on its own connection, so this classification
                   // stays even if Cancelar later rolls transacao back.
                   inabilitaLance(motivo);
                   
                   eddyModel.setValueAt("INABILITADO", linha_fornecedor, 4);
                   
                    vetor_fornecedores.remove(0);
                    eddyModel.fireTableDataChanged();
                    
                    if (vetor_fornecedores.isEmpty()) {
                        fechar();
                    } else {
                        proximoFornecedor();
                    }
                }
            });
            dlg.setLocationRelativeTo(null);
            dlg.setVisible(true);
        }
    }//GEN-LAST:event_labLink6MouseClicked

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
    }//GEN-LAST:event_formFocusGained

    /**
     * Rolls back to the savepoint taken before the negotiation; a failure there is only printed.
     * cancelar then rolls back the connection from getTransacao and closes the form.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        try {
            transacao.rollback(save_before_negotiation);
        } catch (Exception e) {
            e.printStackTrace();
        } 
        cancelar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * Fracassar. After confirmation, the item's quotation rows get classificacao 5000 and vencedor
     * 0 on a connection from acesso, and a record of the failed item is inserted on transacao.
     * Both are committed and the form closes.
     */
    private void labLink10MouseClicked(MouseEvent evt) {//GEN-FIRST:event_labLink10MouseClicked
        String[] opcoes = {"SIM", "NÃO"};
        if (JOptionPane.showOptionDialog(this, "Deseja realmente considerar esse item como " + "Fracassado"  + "?", "Confirmação", 0, JOptionPane.QUESTION_MESSAGE, null, opcoes, opcoes[0]) == 0) {
                
            String sql = "UPDATE OBTANIX_COTACAO SET CLASSIFICACAO = 5000, VENCEDOR = 0 \n" +
                         "where ID_PROCESSO = ?\n" +
                         "and ID_MODALIDADE = " + processo.getId_modalidade() + "\n" +
                         "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n" +
                         "and ID_EXERCICIO = " + Global.exercicio + "\n" +
                         "and ID_PROCESSO_ITEM = " + item_atual.id_item;
            try {

               Connection c = acesso.getConexao();
               PreparedStatement s = c.prepareStatement(sql);
               s.setObject(1, processo.getId_processo());
               
               s.executeUpdate();
               s.close();
               Connection ca = acesso.getConexao();
               try {
                  sql =  "INSERT INTO OBTANIX_COTACAO_FRACASSADO(CLASSIFICACAO, ID_PROCESSO, ID_PROCESSO_ITEM, VENCEDOR, ORDEM, DESCRICAO, ESTORNADO) VALUES("
                         + "5000 , ?," +item_atual.id_item+ "," +"1,"+ item_atual.ordem +
                         ", ?," + "'N')";

                  // Committing transacao here also commits any negotiation rows saved earlier on
                  // it in this session.
                  PreparedStatement psFracassado = transacao.prepareStatement(sql);
                  psFracassado.setObject(1, processo.getId_processo());
                  psFracassado.setString(2, item_atual.nome);
                  psFracassado.executeUpdate();
                  psFracassado.close();
                  transacao.commit();
                  
               }catch(Exception ex) {
                  // An insert failure shows a message, but the update above is still committed and
                  // the form still closes.
                  Util.mensagemErro("Erro ao salvar dados do fracasso do item");
                  ex.printStackTrace();
               }
               c.commit();
               ca.commit();
               c.close();
               ca.close();
               fechar();
               
            } catch (Exception e) {
               Util.mensagemErro("Erro ao fracassar item");
               e.printStackTrace();
            }
        }
    }//GEN-LAST:event_labLink10MouseClicked

    private void lblVencedoresMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblVencedoresMouseClicked
        // Same dialog as the F12 key.
        exibirVencedores();
    }//GEN-LAST:event_lblVencedoresMouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private final List<FORNECEDOR> vetor_fornecedores = new ArrayList<FORNECEDOR>();
    /**
     * Row in eddyModel of the supplier in negotiation. It is -1 until the first proximoFornecedor
     * and only grows, except for the reset in setFornecedorDireitoPreferencia.
     */
    private int linha_fornecedor = -1;
    /**
     * 1E35 means no bid has been seen. preencherTabela lowers it to the lowest bid, or raises it
     * to the highest for revenue.
     */
    private Double preco_minimo = 1E35;
    /**
     * Savepoint supplied by the caller and used as the first rollback target of Cancelar.
     */
    private final Savepoint save_before_negotiation;
    private boolean desclassificarItem = false;
    /**
     * Reference price of the item, possibly rounded as set by reducao. It is read only when
     * exibe_preco_referencia is true.
     */
    private double preco_referencia;
    private FORNECEDOR fornecedor_atual;
    private final PregaoItem item_atual;
    /**
     * Replaced in preencherProcesso by the field registered with ModeloCadastro. Its value "S"
     * turns on reference rounding.
     */
    private CampoValor arredondar_decimais = new CampoValor();
    /**
     * Passed to encerrarItem when the item is closed, where true stores 'S' in
     * DIREITO_PREFERENCIA.
     */
    private boolean isDireitoPreferencia = false;
    /**
     * Key of the process record, used by ModeloCadastro and passed to PregaoVencedores.
     */
    private final String[] valorChavePrimaria;
    private JTable tblItem;
    private EddyTableModel eddyModel;
    /**
     * Read by preencherTabela to shape the queries and by proximoFornecedor and labLink9 to show
     * and check the reference. Changing it after construction does not reload the table.
     */
    public boolean exibe_preco_referencia;
    private JButton btnCancelar;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JSeparator jSeparatorReferencia;
    public EddyLinkLabel labLink10;
    public EddyLinkLabel labLink6;
    public EddyLinkLabel labLink7;
    public EddyLinkLabel labLink8;
    public EddyLinkLabel labLink9;
    private JLabel lbCriterio;
    private JLabel lbFornecedor;
    private JLabel lbItem;
    private JLabel lbPrecoMinimo;
    private JLabel lbProposta;
    private JLabel lbReferencia;
    private JLabel lbValorReferencia;
    private EddyLinkLabel lblVencedores;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JScrollPane scrlItem;
    private JTextField txtCodigo;
    private EddyNumericField txtLance;
    private JTextField txtModalidade;
    private JTextField txtObjeto;
    // End of variables declaration//GEN-END:variables

    public boolean isIsDireitoPreferencia() {
        return isDireitoPreferencia;
    }

    /**
     * Must be set before Encerrar Item is clicked to take effect in encerrarItem.
     */
    public void setIsDireitoPreferencia(boolean isDireitoPreferencia) {
        this.isDireitoPreferencia = isDireitoPreferencia;
    }
}
