/*
 * Edits the item list of one purchasing process in a Swing form built on ModeloCadastro, with one
 * table row per OBTANIX_PROCESSO_ITEM record. Every insert, change, move and removal is written at
 * once into the shared transaction from getTransacao(); salvarRegistro commits that transaction
 * and cancelar rolls it back. Rows come from preencherTabela, from manual editing through the
 * ModeloTeclas handlers, from importing requisitions (importRCMS) or from copying another process
 * (importarItensProcesso). The model eddyModel, the row-to-key map chave_tabela, the
 * material-to-row map current_itens and the price snapshot valores_originais must be changed
 * together. For modality 7 the table gains reduction and criterion columns, and the reference
 * price moves from column 5 to column 7.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.DlgBuscaMaterial;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.Valor;
import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class MemorialCad extends ModeloCadastro {

    /**
     * Called by fechar after the form closes, when a caller has set it through setCallback; it
     * stays null otherwise.
     */
    private Callback callback;
    /**
     * Data-access helper used for queries and updates that go through acesso.getQuery, newQuery,
     * executarSQL and executarUpdate, as opposed to the direct createStatement calls on
     * getTransacao().
     */
    private Acesso acesso;
    /**
     * insercao when the constructor gets a null key, alteracao otherwise. Moving rows,
     * alphabetical sorting and the ORDEM rewrite in preencherTabela run only in insercao, and
     * salvarRegistro asks for confirmation only in that mode.
     */
    private ModeloCadastro.TipoOperacao operacao;
    /**
     * Process whose items are edited. It stays null until buscarProcesso's dialog returns one, or
     * until iniciarCadastro rebuilds it from the key. Almost every SQL string concatenates its id
     * and modality, so methods that use it need a process to have been chosen first.
     */
    private DlgBuscaProcesso.Processo processo;
    /**
     * Set by the Enter key listeners on the table and on the material editor. The overridden
     * setValueAt reads it on the next column-2 commit to open the material search instead of
     * storing the text, then clears it.
     */
    private boolean enter_pressed = false;
    /**
     * Lot editor created for the selected row in lblDefinirLoteMouseClicked. Its callback reads
     * getResultado and getIdProcessoItem from this field after the dialog closes.
     */
    private MemorialLoteCad mlc;
    /**
     * Savepoint set on the transaction just before the lot dialog opens. The lot callback rolls
     * back to it when the editor's result is -1 or lower, which undoes only the lot work and keeps
     * earlier item edits.
     */
    private Savepoint sav;
    /**
     * preencherTabela rebuilds this map from scratch. moverParaCima, moverParaBaixo and
     * removerItem leave it as it is, so each value is the row index at the moment the entry was
     * put.
     */
    private Hashtable<String, Integer> current_itens = new Hashtable<String, Integer>(); // Material (ou descrição) do item -> linha na tabela
    /**
     * Import job built by importRCMS and not started. lbImportarRcmsMouseClicked calls run() on it
     * directly, so the import runs on the calling thread and finishes before that handler returns.
     */
    private Thread t1;
    /**
     * Indeterminate progress dialog for the import. The handler creates it before t1.run(), the
     * already-imported prompt disposes and recreates it, and the end of run disposes it, so it
     * must exist before run starts.
     */
    private DlgProgresso dlgProgress;
    /**
     * Quota split mode read from the COTA column or from the import dialog. The import reads it as
     * follows: 0 keeps the whole requisition quantity; 1 makes two rows per line, at 75% and 25%;
     * 2 makes two passes over the requisition, the first at 75% and the second at 25%.
     */
    private int modelo = 0;
    /**
     * Starts as Global.liberaMemorial. preencherTabela then sets it from each row it reads: true
     * when COTA is not null and false otherwise, so the last row decides. The import uses it to
     * choose between the quota branches and the plain branches.
     */
    private boolean cota = Global.liberaMemorial;
    /**
     * Lets verificaQuantidadeUnidade skip its first quantity alert: while false, a missing value
     * only sets it to true. The Enter-driven material search in setValueAt resets it to false.
     */
    private boolean exibir_avisos = false;
    /**
     * Reference price text for each row, in Brazilian format, taken when rows are loaded, imported
     * or saved. formataDecimais re-rounds from it, and salvarItem keeps this full-precision value
     * when the displayed rounded value has not been changed.
     */
    private String[] valores_originais;
    // Variavel que mantera a informacao se ouve mudanca na ordem da tabela
    private boolean mudou_ordenacao = false;

    /**
     * initComponents has to run before iniciarCadastro, because iniciarCadastro registers
     * pnlCentro and places the new table into scrlItem. The rounding and discount-table flags are
     * read only after the process is known.
     */
    public MemorialCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;

        initComponents();

        // The phase controls start hidden. exibirProcesso shows them again only when the process
        // has APLICAR_LEI = 'S', and iniciarCadastro runs after this line, so its choice wins.
        lbFase.setVisible(false);
        txtFase.setVisible(false);
        lblAlteraValores.setVisible(false);

        // In insertion mode this opens the process search dialog. If the user closes it without
        // choosing, processo stays null, which is why the blocks below check it.
        iniciarCadastro(valorChavePrimaria);

        // Defaults used when there is no process or no matching OBTANIX_PROCESSO row: rounding on,
        // and the discount-table checkbox hidden and unchecked.
        boolean arredondar = true;
        boolean tabelaDesconto = false;
        boolean tabelaDescontoVisualizacao = false;
        if (processo != null) {
        String sql = "SELECT ARREDONDAR_DECIMAIS, TABELA_DESCONTO, TIPO_OBTANIX "
                + "FROM OBTANIX_PROCESSO "
                + "WHERE ID_PROCESSO = " + processo.getId_processo()
                + "     AND ID_MODALIDADE = " + processo.getId_modalidade()
                + "     AND ID_EXERCICIO = " + Global.exercicio
                + "     AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        try {
            ResultSet rs = acesso.getQuery(sql);
            if (rs.next()) {
                arredondar = rs.getString("ARREDONDAR_DECIMAIS") != null && rs.getString("ARREDONDAR_DECIMAIS").equals("S");
                // TABELA_DESCONTO is looked at only when TIPO_OBTANIX reads as 5. For any other
                // type the checkbox stays hidden and its state stays false.
                if(rs.getString("TIPO_OBTANIX")!= null && Util.extrairInteiro(rs.getString("TIPO_OBTANIX")) == 5) {
                    tabelaDescontoVisualizacao = true;
                    tabelaDesconto = rs.getString("TABELA_DESCONTO") != null && rs.getString("TABELA_DESCONTO").equals("S");
                }
            }
        } catch (Exception ex) {
            // On a query failure the defaults above are kept and the user sees the error message.
            // The constructor still completes.
            ex.printStackTrace();
            Util.mensagemErro("Erro ao verificar o arredondamento do preço de referência");
        }
        }

        // Colocado dessa forma para que ao setar para true, método seja chamado
        chkArredondaDecimais.setState(arredondar);
        // setState on an AWT Checkbox fires no item event, so the handler is called by hand here.
        // It re-rounds the rows and writes ARREDONDAR_DECIMAIS back. It is skipped without a
        // process, because both steps read processo.
        if (processo != null) {
            chkArredondaDecimaisItemStateChanged(null);
        }

        // Visible only for process type 5. The state set next is the value stored for that
        // process, which salvarProcessoTabelaDesconto writes back at save time.
        chkTabelaDesconto.setVisible(tabelaDescontoVisualizacao);
        chkTabelaDesconto.setState(tabelaDesconto);
    }

    /**
     * Returns true only when the RCMS row exists and its EXCLUIDA column reads 'S'; a missing row
     * gives false. The statement is closed in finally through the result set. Any SQL error is
     * wrapped in a RuntimeException, which leaves the import's run method.
     */
    private boolean checkRemovedRCMS(int id_rcms, int id_exercicio) {
        String sql = "select EXCLUIDA from RCMS "
                + "where ID_RCMS = " + id_rcms + " and "
                + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and "
                + "ID_EXERCICIO = " + id_exercicio;
        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            try {
                if (!rs.next()) {
                    return false;
                }

                return (Util.extrairStr(rs.getString(1)).equals("S"));
            } finally {
                rs.getStatement().close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Same pattern as checkRemovedRCMS, but reads BAIXA. The import sets BAIXA to 'S' after
     * importing a requisition, and removerItem sets it back to 'N' once the requisition's last
     * link is deleted.
     */
    private boolean checkImportedRCMS(int id_rcms, int id_exercicio) {
        String sql = "select BAIXA from RCMS "
                + "where ID_RCMS = " + id_rcms + " and "
                + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and "
                + "ID_EXERCICIO = " + id_exercicio;
        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            try {
                if (!rs.next()) {
                    return false;
                }

                return (Util.extrairStr(rs.getString(1)).equals("S"));
            } finally {
                rs.getStatement().close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Applies one reduction and one criterion to every row: the lance text goes into column 5, and
     * the label of combo item criterio goes into column 6. Each row's record, found through
     * chave_tabela at the same index, gets REDUCAO and CRITERIO. The table and the database stay
     * aligned only while chave_tabela key i belongs to row i.
     */
    private void atualizarLista(String lance, int criterio) {
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            eddyModel.setValueAt(lance, i, 5);
            eddyModel.setValueAt(edtCriterio.getItemAt(criterio), i, 6);
            eddyModel.fireTableRowsUpdated(i, i);
            // Unboxing assumes every row index has a key. Rows added by inserirItem get a key only
            // after salvarItem, so a row still being edited has none.
            int id_processo_item = (Integer) chave_tabela.get(i);
            try {
                // Util.brToJavaFloat turns the displayed lance text into the literal written to
                // REDUCAO. criterio is written as the numeric index of the chosen combo item.
                String sql = "update OBTANIX_PROCESSO_ITEM set REDUCAO ="
                        + Util.brToJavaFloat(lance) + "," + " CRITERIO=" + criterio
                        + " where ID_PROCESSO_ITEM = " + id_processo_item;
                Statement s = getTransacao().createStatement();
                s.executeUpdate(sql);
                s.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

        }
        Util.mensagemInformacao("Lista Atualizada!");
    }

    /**
     * Builds the import job without starting it. For each selected requisition the job reads an id
     * and a year, then takes one of three paths. A removed requisition is only logged. One already
     * marked BAIXA = 'S' can be merged again after a yes answer. Any other requisition is imported
     * unless checkDuplicatedRCMS finds it fully linked. Every row written goes into the open
     * transaction, and the end result is shown in DlgImportarLOG.
     */
    private void importRCMS(Vector selectedRCMS, int modelo) {
        final Vector auxSelectedRCMS = selectedRCMS;
        t1 = new Thread() {
            public void run() {
                // Each selected requisition adds at least one line, such as "... - OK!", "... -
                // Removida!" or "... - Já Inclusa!". Failing items add one line each with the
                // exception message.
                Vector resultLog = new Vector(); // Usado para o log de itens importados 
                for(int i = 0; i < auxSelectedRCMS.size(); i++) {
                    int criterio = -1;
                    double reducao = -1;
                    boolean verificacao = false;
                    // Remembers whether the table was empty when this requisition started. The
                    // modelo 2 placement logic further down uses it to skip searching for a slot
                    // in an empty table.
                    if (eddyModel.getRowCount() == 0)
                        verificacao = true;
                    // The id is characters 0 to 3 and the year is characters 5 to 8, so character
                    // 4 is skipped. For example, "0012-2023" gives id "0012" and year 2023. An
                    // entry of five characters or fewer leaves the year empty, and new Integer("")
                    // then throws.
                    String auxId = auxSelectedRCMS.get(i).toString().substring(0, 4);
                    String auxExercicio = "";
                    if ( (auxSelectedRCMS.get(i).toString()).length() > 5 ){
                        auxExercicio = auxSelectedRCMS.get(i).toString().substring(5, 9);
                    }
                    String id_rcms          = auxId;
                    int id_exercicio        = new Integer(auxExercicio);
                    
                    // Removed requisitions are logged and skipped. They are never passed to the
                    // import checks further down.
                    if ( checkRemovedRCMS( Util.extrairInteiro( id_rcms ), id_exercicio ) ) {
                        resultLog.add( auxSelectedRCMS.get(i).toString() + " - Removida!" );
                        continue;
                    } else if ( checkImportedRCMS( Util.extrairInteiro( id_rcms ), id_exercicio ) ) {
                        // The progress dialog is disposed before the confirmation prompt and
                        // recreated only after a yes answer. A no answer logs "Já importada!" and
                        // moves on to the next requisition.
                        dlgProgress.dispose();
                        if ( !Util.confirmado( "Rcms Nº. " + id_rcms + "/" + id_exercicio + " já importada, deseja importá-la novamente?" ) ) {
                            resultLog.add( auxSelectedRCMS.get(i).toString() + " - Já importada!" );
                            continue;
                        }
                        
                        dlgProgress = new DlgProgresso(null, 0, 0);
                        dlgProgress.setIndeterminado(true);
                        dlgProgress.setVisible(true);
                        dlgProgress.getLabel().setText("IMPORTANDO REQUISIÇÃO");                        
                        // Pass counter. modelo 2 runs passes c = 1 and c = 2, and any other mode
                        // runs only c = 2. The quantity rules below tell the passes apart by c.
                        int c = 2;
                        if( modelo == 2 ) {
                            c = 1;
                        }
                        // Stays empty here. It is concatenated into the query only as an empty
                        // string.
                        String sqlUnion = "";
                        // Holds the material codes already merged, each followed by a comma. Once
                        // it is longer than six characters, later passes exclude those codes with
                        // NOT IN after dropping the trailing comma: "0012345,0012346," becomes NOT
                        // IN (0012345,0012346).
                        String materiais_verificados = "";
                        for(; c <= 2; c++){
                            /*Obtém todos os itens da requisição de compra e quantidades*/
                            String sql = "select id_material, descricao, unidade, quantidade \n" +
                                            "FROM RCMS_ITEM WHERE ID_RCMS = " + Util.quotarStr(id_rcms) +
                                            "\nAND ID_EXERCICIO = " + id_exercicio +
                                            "\nAND ID_ORGAO = " +Util.quotarStr(Global.Orgao.id) 
                                            + sqlUnion
                                            + ((materiais_verificados.length() > 6)?
                                                " AND ID_MATERIAL NOT IN (" + materiais_verificados.substring(0, materiais_verificados.length()-1) + ")":"")
                                            + "\nORDER BY ID_REGRCMS";
                            try{ 
                                ResultSet qry = getTransacao().createStatement().executeQuery( sql );
                                while( qry.next() ){  	
                                    // Merge test: the line's material must already have a row in
                                    // current_itens. The last clause is false only when c is 2 and
                                    // modelo is neither 0 nor 1, so in a modelo 2 second pass a
                                    // known material falls through and gets new rows.
                                    if (
                                          (!current_itens.isEmpty()) && 
                                          (qry.getString(1) != null) &&
                                          (current_itens.get(qry.getString(1)) != null) && 
                                          (!((c == 2) && (modelo != 1) && (modelo != 0)))  
                                       ) {
                                        // The material is already known to be non-null, so this
                                        // condition comes down to cota being true. That case
                                        // spreads the quantity over every row with the same masked
                                        // code; otherwise the whole quantity goes to the one row
                                        // in current_itens.
                                        if (
                                            (((Global.liberaMemorial) && (qry.getString(1) != null) && (cota) ||
                                           (cota) && (!Global.liberaMemorial)))  
                                           ) {
                                            // cont counts the rows matched so far. With modelo 0
                                            // each match gets the full quantity. Otherwise the
                                            // first match gets 75%, the second 25% and any later
                                            // one 0. A line of 40 split over rows A and B adds 30
                                            // to A and 10 to B.
                                            int cont = 0;
                                            for(int r = 0; r < tblItem.getRowCount(); r++) {
                                                if( eddyModel.getValueAt(r, 1).equals( Util.mascarar("###.####", qry.getString(1) ) ) ){
                                                    cont ++;
                                                    double old_quantity = 
                                                            Util.parseBrStrToDouble(
                                                                eddyModel.getValueAt(r, 3).toString());
                                                    int id_processo_item = (Integer) chave_tabela.get(r);
                                                    double quantidade = 0.0;
                                                    if (modelo == 0) {
                                                        quantidade = qry.getDouble(4);
                                                    } else if (cont == 1) {
                                                        quantidade = qry.getDouble(4) * 0.75;
                                                    } else if (cont == 2) {
                                                        quantidade = qry.getDouble(4) * 0.25;
                                                    }
                                                    // The code is added to the exclusion list only when
                                                    // it is not empty. The next pass then leaves out
                                                    // this requisition line's material, because it has
                                                    // already been merged.
                                                    if (!qry.getString(1).equals("")) 
                                                        materiais_verificados = materiais_verificados +
                                                                            qry.getString(1) + ",";
                                                    // Link row that records how much of this requisition
                                                    // went into that item. checkDuplicatedRCMS and
                                                    // removerItem both read these links.
                                                    sql = "insert into obtanix_memorial_rcms " +
                                                               "(id_processo_item, id_rcms, quantidade, id_exercicio, id_orgao) " +
                                                               "values (" + id_processo_item + ", " + id_rcms + ", " + quantidade +
                                                               ", " + id_exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ")";
                                                    Statement s = getTransacao().createStatement();
                                                    s.executeUpdate(sql);
                                                    s.close();

                                                    // The displayed quantity is the old text read back
                                                    // as a number plus the share, formatted with two
                                                    // decimals. The record's QUANTIDADE then gets the
                                                    // same sum.
                                                    eddyModel.setValueAt(
                                                            Util.formatarDecimal("#,##0.00", 
                                                                    quantidade + old_quantity), r, 3);

                                                    sql = "update OBTANIX_PROCESSO_ITEM set QUANTIDADE=" + (quantidade + old_quantity) +
                                                    " where ID_PROCESSO_ITEM = " + id_processo_item;
                                                    s = getTransacao().createStatement();
                                                    s.executeUpdate(sql);
                                                    s.close();

                                                    eddyModel.fireTableDataChanged();

                                                }
                                            }
                                        } else {
                                            // When cota is false, the whole requisition quantity
                                            // is added to the single row that current_itens maps
                                            // to this material code.
                                            int line = (Integer) current_itens.get(qry.getString(1));
                                            double old_quantity = Util.parseBrStrToDouble( eddyModel.getValueAt(line, 3).toString() );
                                            int id_processo_item =  (Integer) chave_tabela.get(line);                                    
                                            sql = "insert into obtanix_memorial_rcms " +
                                                       "(id_processo_item, id_rcms, quantidade, id_exercicio, id_orgao) " +
                                                       "values (" + id_processo_item + ", " + id_rcms + ", " + qry.getDouble(4) +
                                                       ", " + id_exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ")";
                                            Statement s = getTransacao().createStatement();
                                            s.executeUpdate(sql);
                                            s.close();

                                            eddyModel.setValueAt(Util.formatarDecimal("#,##0.00", qry.getDouble(4) + old_quantity), line, 3);

                                            sql = "update OBTANIX_PROCESSO_ITEM set QUANTIDADE=" + (qry.getDouble(4) + old_quantity) +
                                            " where ID_PROCESSO_ITEM = " + id_processo_item;
                                            s = getTransacao().createStatement();
                                            s.executeUpdate(sql);
                                            s.close();

                                            eddyModel.fireTableDataChanged();

                                        }
                                        // Logged once for each requisition line that is merged.
                                        // The continue skips the new-row code below for that line.
                                        resultLog.add( auxSelectedRCMS.get(i).toString() + " - Importada novamente!" );
                                        continue;
                                    } // Fim do IF              
                                    // Branch for lines with no existing row when cota is on. Each
                                    // pass of the loop below adds one row, one item record, or two
                                    // when phases are visible, and one link.
                                    if (
                                        ((Global.liberaMemorial) && (qry.getString(1) != null) && (cota) ||
                                           (cota) && (!Global.liberaMemorial))
                                       ) {
                                        // Rows per line: modelo 1 runs b = 1 and b = 2, which
                                        // gives two rows, while modes 0 and 2 run only b = 2. In
                                        // mode 2 the second row for the same line comes from the
                                        // second c pass.
                                        int b = 2;
                                        if( modelo == 0 || modelo == 2 ) {
                                            b = 2;
                                        } else {
                                            b = 1;
                                        }
                                        for(; b <= 2; b++) {
                                            String id_material      = null;
                                            String descricao        = "";
                                            String unidade          = null;
                                            String id_material_quot = null;
                                            Double quantidade       = null;

                                            if( qry.getObject(1) != null ) {
                                                id_material = qry.getString(1);
                                                id_material_quot = Util.quotarStr( id_material );
                                            }
                                            if( qry.getObject(2) != null )
                                                descricao = qry.getString(2);

                                            /* A opção "Usar Descrição do Catálogo" está habilitada? */
                                            int usarDescricao = Util.extrairInteiro( Global.configuracao[14] );
                                            // When configuracao[14] is 1, the catalog description
                                            // in ESTOQUE_MATERIAL replaces the requisition's text.
                                            // If the material is not in the catalog, the
                                            // requisition text is kept.
                                            if( usarDescricao == 1 ){
                                                String sql_desc = "SELECT DESCRICAO FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = " + Util.quotarStr(qry.getString(1));
                                                EddyDataSource.Query qry_desc = acesso.newQuery(sql_desc);
                                                if( qry_desc.next() ) {
                                                    descricao = qry_desc.getString(1);
                                                }
                                            }

                                            if( qry.getObject(3) != null )
                                                unidade = qry.getString(3);
                                            
                                            //Captura a quantidade:
                                            if( qry.getObject(4) != null ) {
                                                // Quantity rule: modelo 0 takes the whole amount.
                                                // modelo 1 with b = 1 and modelo 2 with c = 1 take
                                                // 75%, and every other case takes 25%. For 200
                                                // units, modelo 1 gives rows of 150 and 50.
                                                quantidade = (
                                                                (
                                                                    (modelo == 0) 
                                                                 )? qry.getDouble(4) :((modelo == 1) && (b == 1)) || ((modelo == 2) && (c == 1))? qry.getDouble(4) * 0.75 : qry.getDouble(4) * 0.25);
                                            }
                                            // Adiciona uma nova linha na tabela:
                                            EddyTableModel.Row r = eddyModel.addRow();
                                            // Zero means the new row stays where addRow put it, at
                                            // the end. A non-zero value is the index of the slot
                                            // made free by the shifting below.
                                            int linha = 0;
                                            // In a modelo 2 first pass with rows already present,
                                            // the code takes row 0's code and looks for the first
                                            // later row with the same code. It shifts every row
                                            // after that one down by one slot, into the row just
                                            // added, and the new data then goes into the freed
                                            // slot.
                                            if (modelo == 2 && c == 1 && verificacao == false) {
                                                String material = eddyModel.getValueAt(0, 1).toString();
                                                int v = 1;
                                                while (tblItem.getRowCount() > v) {
                                                    if (eddyModel.getValueAt(v, 1).equals(material) == true) {
                                                        linha = v;
                                                        for (int d = tblItem.getRowCount() - 1; d > v; d--) {
                                                            // Each shifted record is found by process, unmasked
                                                            // code and current ORDEM, and gets that ORDEM plus
                                                            // 1. Its table row is copied one slot lower to
                                                            // match.
                                                            sql = "update OBTANIX_PROCESSO_ITEM set ordem ="+ (Integer.parseInt(eddyModel.getValueAt(d-1, 0).toString())+1) +
                                                                " where id_processo = "+ processo.getId_processo() +
                                                                " and id_material = " +Util.quotarStr(eddyModel.getValueAt(d-1, 1).toString().replace(".",""))+ " and ordem = "+ Integer.parseInt(eddyModel.getValueAt(d-1, 0).toString())+"";
                                                            Statement s = getTransacao().createStatement();
                                                            s = getTransacao().createStatement();
                                                            s.executeUpdate(sql);
                                                            s.close();
                                                            eddyModel.setValueAt(Integer.parseInt(eddyModel.getValueAt(d-1, 0).toString()) + 1, d, 0);
                                                            eddyModel.setValueAt(eddyModel.getValueAt(d - 1, 1), d, 1);
                                                            eddyModel.setValueAt(eddyModel.getValueAt(d - 1, 2), d, 2);
                                                            eddyModel.setValueAt(eddyModel.getValueAt(d - 1, 3), d, 3);
                                                            eddyModel.setValueAt(eddyModel.getValueAt(d - 1, 4), d, 4);
                                                            // Modality 7 rows carry reduction, criterion and
                                                            // reference in columns 5 to 7, so all three are
                                                            // copied. Other processes copy columns 5 and 6.
                                                            if (processo != null && ((processo.getId_modalidade() == 7))) {
                                                                eddyModel.setValueAt(eddyModel.getValueAt(d - 1, 5), d, 5);
                                                                eddyModel.setValueAt(eddyModel.getValueAt(d - 1, 6), d, 6);
                                                                eddyModel.setValueAt(eddyModel.getValueAt(d - 1, 7), d, 7);
                                                            } else {                                                                
                                                                eddyModel.setValueAt(eddyModel.getValueAt(d - 1, 5), d, 5);
                                                                eddyModel.setValueAt(eddyModel.getValueAt(d - 1, 6), d, 6);                                                             
                                                            }
                                                        }
                                                        break;
                                                    }
                                                    v++;
                                                }
                                                // r now points at the freed slot, so the cells
                                                // written below overwrite it instead of the row
                                                // addRow appended.
                                                r = eddyModel.getRow(linha);
                                            }
                                            // Position shown and stored as ORDEM: linha + 1 when a
                                            // slot was freed, otherwise the row count. With 6 rows
                                            // after addRow and no slot, ordem is 6.
                                            int ordem = (linha != 0? linha + 1 : eddyModel.getRowCount());
                                            r.setCellData(0, ordem);
                                            if( id_material != null )
                                                r.setCellData(1, Util.mascarar("###.####", id_material )); 
                                            else
                                                r.setCellData(1, null);                                    
                                            r.setCellData(2, descricao);
                                            r.setCellData(3, Util.formatarDecimal("#,##0.00", quantidade));
                                            r.setCellData(4, unidade); 

                                            /* Insere o novo item na tabela */
                                            sql = "select coalesce(max(ID_PROCESSO_ITEM), 0) + 1 from OBTANIX_PROCESSO_ITEM";
                                            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                                            rs.next();	        
                                            int id_processo_item = rs.getInt( 1 );
                                            rs.getStatement().close();

                                            // Stays -1 when no price source returns a row, and -1
                                            // is then stored as REFERENCIA.
                                            double referencia = -1;
                                            // Modality 7 rows get criterion 0 and reduction
                                            // 0.0001, and show their reference in column 7. Other
                                            // processes show it in column 5.
                                            if(processo.getId_modalidade() == 7) {
                                                criterio = 0;
                                                reducao = 0.0001;
                                                // When configuracao[16] is neither "0" nor "null",
                                                // the reference is the average supplier price
                                                // divided by the line quantity, plus 0.00001, cut to
                                                // five decimals. An average of 100 over quantity 3
                                                // gives 33.33334.
                                                if( !Global.configuracao[16].equals( "0" ) && !Global.configuracao[16].equals( "null" ) ) {                                                        
                                                    sql = "select RI.ID_MATERIAL, AVG(RFI.VALOR), RI.QUANTIDADE FROM RCMS_ITEM RI INNER JOIN RCMS_FORNECE_ITEM RFI ON\n"+
                                                    " (RI.ID_REGRCMS = RFI.ID_REGRCMS)\n"+
                                                    " AND RFI.ID_RCMS="+ id_rcms + "\n"+
                                                    " AND RI."+ (id_material != null? "ID_MATERIAL" : "DESCRICAO") + " = " +Util.quotarStr( (id_material != null? id_material : descricao) )+ "\n"+
                                                    "\n"+
                                                    " and RFI.ID_ORGAO="+ Util.quotarStr(Global.Orgao.id)+"\n"+
                                                    " AND RFI.ID_EXERCICIO=" +id_exercicio+ "\n"+
                                                    " AND RFI.VALOR > 0 \n"+
                                                    " GROUP BY 1, 3";

                                                    rs = getTransacao().createStatement().executeQuery( sql );
                                                    if (rs.next()) {
                                                        referencia = Util.truncarValor( rs.getDouble(2) / rs.getDouble(3) + 0.00001, 5 );
                                                    }

                                                    rs.getStatement().close();
                                                    rs.close();
                                                } else {// Obtém o último valor unitário comprado do material:                 
                                                    // Otherwise the reference is the unit price of the
                                                    // purchase item with the highest id_itemcompra for
                                                    // this material.
                                                    sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra) from compra_item where id_material="+ id_material_quot +")";
                                                    rs = getTransacao().createStatement().executeQuery( sql );
                                                    if (rs.next())
                                                        referencia = rs.getDouble(1);
                                                    rs.getStatement().close();
                                                    rs.close();
                                                }
                                                // The cell gets the Brazilian-format text, while the
                                                // record below gets the raw double.
                                                r.setCellData(7, Util.parseSqlToBrFloat( referencia ));
                                            }else{
                                                criterio = 0;
                                                reducao = 0.0001;

                                                // Pega o último valor pago por esse material na tabela de preços
                                                // ou pelo valor apurado entre os fornecedores, se houver.
                                                if( !Global.configuracao[16].equals( "0" ) && !Global.configuracao[16].equals( "null" ) ) {                                                        
                                                    sql = "select RI.ID_MATERIAL, AVG(RFI.VALOR), RI.QUANTIDADE FROM RCMS_ITEM RI INNER JOIN RCMS_FORNECE_ITEM RFI ON\n"+
                                                    " (RI.ID_REGRCMS = RFI.ID_REGRCMS)\n"+
                                                    " AND RFI.ID_RCMS="+ id_rcms + "\n"+
                                                    " AND RI."+ (id_material != null? "ID_MATERIAL" : "DESCRICAO") + " = " +Util.quotarStr( (id_material != null? id_material : descricao) )+ "\n"+
                                                    "\n"+
                                                    " and RFI.ID_ORGAO="+ Util.quotarStr(Global.Orgao.id)+"\n"+
                                                    " AND RFI.ID_EXERCICIO=" +id_exercicio+ "\n"+
                                                    " AND RFI.VALOR > 0 \n"+
                                                    " GROUP BY 1, 3";

                                                    rs = getTransacao().createStatement().executeQuery( sql );
                                                    if (rs.next()) {
                                                        referencia = Util.truncarValor( rs.getDouble(2) / rs.getDouble(3) + 0.00001, 5 );
                                                    }

                                                    rs.getStatement().close();
                                                    rs.close();
                                                } else {// Obtém o último valor unitário comprado do material:                 
                                                    sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra) from compra_item where id_material="+ id_material_quot +")";
                                                    rs = getTransacao().createStatement().executeQuery( sql );
                                                    if (rs.next())
                                                        referencia = rs.getDouble(1);
                                                    rs.getStatement().close();
                                                    rs.close();
                                                }
                                                r.setCellData(5, Util.parseSqlToBrFloat( referencia ));
                                            }

                                            // Default: a single record with FASE 0 and COTA equal
                                            // to modelo. Single quotes in the description are
                                            // doubled so it fits inside a quoted SQL literal.
                                            sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE,COTA) VALUES (" + 
                                                        id_processo_item + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " + 
                                                        id_material_quot + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", " + 
                                                        quantidade + ","+ reducao +","+ criterio + "," + referencia + ", '" + descricao.replaceAll( "'", "''") 
                                                   + "', " +Util.quotarStr( unidade ) + ", "+ 0+", "+ modelo +")";
                                            // With phases visible, two records are written. The
                                            // first is for the selected phase (index + 1) and
                                            // holds the quantity. The second is for the next phase
                                            // (index + 2) with quantity 0 and key + 1. COTA is 2
                                            // for modelo 2 and 1 otherwise.
                                            if (txtFase.isVisible() == true) {
                                                sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE,COTA) VALUES (" +
                                                            id_processo_item + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " +
                                                            id_material_quot + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", " +
                                                            quantidade + "," + reducao + "," + criterio + "," + referencia + ", '" + descricao.replaceAll("'", "''") +
                                                            "', '" + unidade + "', " + (txtFase.getSelectedIndex() + 1) + ", "+ (modelo == 2?2:1) +")";
                                                Statement s = getTransacao().createStatement();
                                                s.executeUpdate(sql);
                                                s.close();
                                                
                                                sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE,COTA) VALUES (" +
                                                            (id_processo_item + 1) + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " +
                                                            id_material_quot + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", 0, " +
                                                            reducao + "," + criterio + "," + referencia + ", " + Util.quotarStr(descricao) + ", " + Util.quotarStr(unidade) + ", "
                                                            + (txtFase.getSelectedIndex() + 2) + ", "+ (modelo == 2?2:1) +")";
                                            }
                                            // Runs whichever text sql holds now: the single
                                            // default insert, or the next-phase insert when the
                                            // first phase record was already written above.
                                            Statement s = getTransacao().createStatement();
                                            s.executeUpdate(sql);

                                            s.close();

                                            // Links the new item to the requisition with the
                                            // quantity placed in this row.
                                            sql = "INSERT INTO OBTANIX_MEMORIAL_RCMS (ID_PROCESSO_ITEM, ID_RCMS, quantidade, ID_EXERCICIO, id_orgao) VALUES (" +
                                            id_processo_item + ", " + id_rcms + ", " + quantidade + ", " + id_exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ")";
                                            s = getTransacao().createStatement();
                                            s.executeUpdate(sql);
                                            s.close();

                                            // chave_tabela is keyed by row position (ordem - 1).
                                            // current_itens points the raw code, or the
                                            // description when there is no code, at the last row
                                            // index.
                                            chave_tabela.put(ordem - 1, id_processo_item);
                                            current_itens.put( id_material != null? id_material : descricao, (eddyModel.getRowCount() - 1) );

                                            eddyModel.fireTableRowsInserted(ordem - 1, ordem - 1);

                                        } // FIM do FOR
                                    } else {
                                        // Plain branch used when cota is false: one row per
                                        // requisition line with the full quantity, and no quota
                                        // split.
                                        String id_material = null;
                                        String descricao        = "";
                                        String unidade          = null;
                                        String id_material_quot = null;
                                        Double quantidade       = null;    
                                        if( qry.getObject(1) != null ) {
                                            id_material = qry.getString(1);
                                            id_material_quot = Util.quotarStr( id_material );
                                        }
                                        if( qry.getObject(2) != null )
                                            descricao = qry.getString(2);

                                        /* A opção "Usar Descrição do Catálogo" está habilitada? */
                                        int usarDescricao = Util.extrairInteiro( Global.configuracao[14] );
                                        if( usarDescricao == 1 && descricao == null ){
                                            String sql_desc = "SELECT DESCRICAO FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = " + Util.quotarStr(qry.getString(1));
                                            EddyDataSource.Query qry_desc = acesso.newQuery(sql_desc);
                                            if( qry_desc.next() ) {
                                                descricao = qry_desc.getString(1);
                                            } else{
                                                if( qry.getObject(2) != null )
                                                    descricao = qry.getString(2);
                                            }
                                        }

                                        if( qry.getObject(3) != null )
                                            unidade = qry.getString(3);

                                        /* Quando importando itens que não possuem material associado, 
                                           definir a Unidade como "SV" para ser fácil identificar serviços. */
                                        if( (unidade == null || unidade.equals("")) && id_material == null )
                                            unidade = "SV";

                                        if( qry.getObject(4) != null )
                                            quantidade = qry.getDouble(4);

                                        // Adiciona uma nova linha na tabela:
                                        EddyTableModel.Row r = eddyModel.addRow();
                                        // Column 0 holds the order number and must stay an
                                        // Integer, because the move and remove code does integer
                                        // arithmetic on it.
                                        r.getCell( 0 ).setEditable(false);

                                        int ordem = eddyModel.getRowCount();
                                        r.setCellData(0, ordem);
                                        r.getCell( 0 ).setEditable(false);
                                        if( id_material != null )
                                            r.setCellData(1, Util.mascarar("###.####", id_material ));
                                        else
                                            r.setCellData(1, null);
                                        r.setCellData(2, descricao);
                                        r.setCellData(3, Util.formatarDecimal("#,##0.00", quantidade));
                                        r.setCellData(4, unidade);

                                        // Quotes are doubled only after the cells were filled, so
                                        // the table shows the original text and only the SQL
                                        // literals use the doubled form.
                                        descricao = descricao.replaceAll( "'", "''" );

                                        /* Insere o novo item na tabela */
                                        sql = "select coalesce(max(ID_PROCESSO_ITEM), 0) + 1 from OBTANIX_PROCESSO_ITEM";
                                        ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                                        rs.next();	        

                                        int id_processo_item = rs.getInt( 1 );
                                        rs.getStatement().close();

                                        // Modality 7 rows in this branch start with reduction 0.01
                                        // and the label of the first criterion item, shown in
                                        // columns 5 and 6.
                                        if(processo.getId_modalidade() == 7) {
                                            criterio = 0;
                                            reducao = 0.01;    
                                            String auxCriterio = edtCriterio.getItemAt(0).toString();
                                            r.setCellData(6, auxCriterio);
                                            r.setCellData(5, reducao);
                                        }

                                        double referencia = -1;
                                        if(eddyModel.getColumnCount() > 5) {
                                            // Pega o último valor pago por esse material na tabela de preços
                                            // ou pelo valor apurado entre os fornecedores, se houver.
                                            if( !Global.configuracao[16].equals( "0" ) && !Global.configuracao[16].equals( "null" ) ) {                                                        
                                                sql = "select RI.ID_MATERIAL, AVG(RFI.VALOR), RI.QUANTIDADE \n" +
                                                                    "FROM RCMS_ITEM RI \n" +
                                                                    "    INNER JOIN RCMS_FORNECE_ITEM RFI ON RI.ID_REGRCMS = RFI.ID_REGRCMS \n" +
                                                                    "        AND RFI.ID_RCMS = " + id_rcms + "\n" +
                                                                    "        AND RI." + ((id_material != null)? "ID_MATERIAL" : "DESCRICAO") + 
                                                                    " = " + Util.quotarStr( (id_material != null)? id_material : descricao ) + "\n" +
                                                                    "        AND RFI.ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+ "\n" +
                                                                    "        AND RFI.ID_EXERCICIO = " +id_exercicio+ "\n" +
                                                                    "GROUP BY 1, 3";

                                                rs = getTransacao().createStatement().executeQuery( sql );
                                                if(rs.next())
                                                    referencia = Util.truncarValor( rs.getDouble(2) / rs.getDouble(3) + 0.005 + 0.00001, 5 );

                                                rs.getStatement().close();
                                                rs.close();
                                            } else {
                                                // Obtém o último valor unitário comprado do material:                 
                                                sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra) from compra_item where id_material="+ id_material_quot +")";
                                                rs = getTransacao().createStatement().executeQuery( sql );
                                                if (rs.next())
                                                    referencia = rs.getDouble(1);
                                                rs.getStatement().close();
                                                rs.close();
                                            }
                                            // Eight or more columns means the modality 7 layout,
                                            // where the reference sits in column 7. Otherwise it
                                            // sits in column 5.
                                            if(eddyModel.getColumnCount() >= 8) {    
                                                r.setCellData(7, Util.parseSqlToBrFloat( referencia ));
                                            }else{
                                                r.setCellData(5, Util.parseSqlToBrFloat( referencia ));
                                            }
                                        }

                                        // The description was already doubled at the escape step
                                        // above, so it goes straight into quotes. This insert has
                                        // no COTA column.
                                        sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE) VALUES (" + 
                                        id_processo_item + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " + id_material_quot + ", " + 
                                        Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", " + quantidade + ","+ reducao +","+ criterio + "," +
                                        referencia + ", '" + descricao + "', '" + unidade + "', " + 0 + ")";
                                        if (txtFase.isVisible() == true) {
                                            sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE) VALUES (" + id_processo_item + ", " +
                                                    processo.getId_processo() + ", " + processo.getId_modalidade() + ", " + id_material_quot + ", " + Global.exercicio +
                                                    ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", " + quantidade + "," + reducao + "," + criterio + ","
                                                    + referencia + ", '" + descricao + "', '" + unidade + "', " + (txtFase.getSelectedIndex() + 1) + ")";
                                            Statement s = getTransacao().createStatement();
                                            s.executeUpdate(sql);
                                            s.close();
                                            
                                            sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE) VALUES (" + (id_processo_item+1) + ", " +
                                                    processo.getId_processo() + ", " + processo.getId_modalidade() + ", " + id_material_quot + ", " + Global.exercicio +
                                                    ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", 0, " + reducao + "," + criterio + ","
                                                   + referencia + ", '" + descricao + "', '" + unidade + "', " + (txtFase.getSelectedIndex() + 2) + ")";
                                        }
                                        // The insert runs through acesso.executarUpdate on the
                                        // same transaction.
                                        Statement s = getTransacao().createStatement();
                                        acesso.executarUpdate(getTransacao(), sql);
                                        s.close();

                                        sql = "INSERT INTO OBTANIX_MEMORIAL_RCMS (ID_PROCESSO_ITEM, ID_RCMS, QUANTIDADE, ID_EXERCICIO, ID_ORGAO) VALUES (" +
                                        id_processo_item + ", " + id_rcms + ", " + quantidade + ", " + id_exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ")";
                                        Statement s2 = getTransacao().createStatement();
                                        s2.executeUpdate(sql);

                                        s2.close();

                                        chave_tabela.put(ordem - 1, id_processo_item);
                                        current_itens.put( id_material != null? id_material : descricao, (eddyModel.getRowCount() - 1) );

                                        eddyModel.fireTableRowsInserted(ordem - 1, ordem - 1);
                                    }
                                }
                                // After the loop the requisition is marked imported. BAIXA is what
                                // checkImportedRCMS reads next time, and VIROU_OBTANIX is set to
                                // 'S' as well.
                                qry.getStatement().close();

                                /*Atualizar RCMS para indicar mudança de status de processamento: */
                                sql = "update RCMS set BAIXA = 'S' where ID_RCMS = " +id_rcms+ " and ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+ " and ID_EXERCICIO = " +id_exercicio;
                                Statement s = getTransacao().createStatement();
                                s.executeUpdate(sql);
                                s.close();

                                //Inserindo valor de S, válido para rcms que virou licitação:
                                String sql_atualiza = "update RCMS set VIROU_OBTANIX = 'S' where ID_RCMS = " +id_rcms+
                                                                   " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +
                                                                   " AND ID_EXERCICIO = " + id_exercicio;
                                s = getTransacao().createStatement();
                                s.executeUpdate(sql_atualiza);
                                s.close();
                            }catch(Exception e) {
                                // A failure anywhere in the pass is printed and the pass ends.
                                // Writes made before the failure stay in the open transaction.
                                e.printStackTrace();
                            }//FIM do segundo TRY                                  
                        }//FIM do segundo FOR                     
                    } else {
                            // Verifica se a RCMS já foi incluída:
                            if( !checkDuplicatedRCMS( Util.extrairInteiro( id_rcms ), id_exercicio ) ) {
                                // Fresh import of a requisition that is not yet fully linked.
                                // modelo 2 runs two passes, as in the re-import path above.
                                int c = 2;
                                if( modelo == 2 ) {
                                    c = 1;
                                }
                                String materiais_verificados = "";//Itens da RCMS (ID_REGRCMS) já distribuídos entre as cotas
                                List<String> materiais_duplicados = new ArrayList<String>();//Materiais da RCMS que já existiam na tabela
                                for(; c <= 2; c++){
                                    //Obtém todos os itens da requisição de compra e quantidades
                                    String sql = "SELECT ID_MATERIAL, DESCRICAO, UNIDADE, QUANTIDADE, ID_REGRCMS \n" +
                                                                               "FROM RCMS_ITEM \n" +
                                                                               "WHERE ID_RCMS = " +id_rcms 
                                                   + "\n" + "    AND ID_EXERCICIO = " +id_exercicio+ "\n" + 
                                                   "    AND ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+"\n" + 
                                                   ((materiais_verificados.length() > 6)?
                                                        " AND ID_REGRCMS NOT IN (" + materiais_verificados.substring(0, materiais_verificados.length()-1) + ")" + "\n":"")
                                                   + "ORDER BY ID_REGRCMS";
                                    try{
                                        ResultSet qry = getTransacao().createStatement().executeQuery( sql );
                                        while( qry.next() ){
                                            try{
                                                // Key for current_itens: the material code, or the
                                                // description when the line has no code. This lets
                                                // lines that have only a description merge as well.
                                                String material_comparacao = ( (qry.getString(1) != null)? qry.getString(1) : qry.getString(2) );
                                                // Same merge test as in the re-import path. In a
                                                // modelo 2 second pass, matching lines are not
                                                // merged and get a 25% row instead.
                                                if (
                                                     ((!current_itens.isEmpty()) && (current_itens.get(material_comparacao) != null)) && 
                                                       (!((c == 2) && (modelo != 1) && (modelo != 0)))    
                                                   ) {//Caso tenha algum item com mesma descrição ou mesmo id_material inclua
                                                    // The quota merge here also requires modelo other
                                                    // than 0. modelo 0 with a known code goes to the
                                                    // plain merge below.
                                                    if(
                                                        ((modelo != 0) && (Global.liberaMemorial) && (qry.getString(1) != null) && (cota) ||
                                                       (cota) && (!Global.liberaMemorial))
                                                      ) {
                                                        // Every row with the same masked code takes part:
                                                        // the first gets 75% of the line, the second 25% and
                                                        // any later one nothing. A line of 80 over two rows
                                                        // adds 60 and 20.
                                                        int cont = 0;
                                                        for(int r = 0; r < tblItem.getRowCount(); r++) {
                                                            if( eddyModel.getValueAt(r, 1).equals( Util.mascarar("###.####", qry.getString(1) ) ) ){
                                                                cont ++;
                                                                double old_quantity = Util.parseBrStrToDouble( eddyModel.getValueAt(r, 3).toString() );
                                                                int id_processo_item =  (Integer) chave_tabela.get(r);                                    
                                                                double quantidade = 0.0;                                                                                                                                                                    
                                                                if (cont == 1) {
                                                                    quantidade = qry.getDouble(4) * 0.75;
                                                                } else if(cont == 2) {
                                                                    quantidade = qry.getDouble(4) * 0.25;
                                                                }

                                                                // Saves the line's ID_REGRCMS (column 5) so the
                                                                // second pass skips it. It also records the code in
                                                                // materiais_duplicados for the 25% recalculation in
                                                                // the creation branch.
                                                                if(!qry.getString(1).equals("")) {
                                                                    materiais_verificados = materiais_verificados + qry.getString(5)+",";
                                                                    materiais_duplicados.add(qry.getString(1));
                                                                }

                                                                sql = "insert into obtanix_memorial_rcms " +
                                                                           "(id_processo_item, id_rcms, quantidade, id_exercicio, id_orgao) " +
                                                                           "values (" + id_processo_item + ", " + id_rcms + ", " + quantidade +
                                                                           ", " + id_exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ")";
                                                                Statement s = getTransacao().createStatement();
                                                                s.executeUpdate(sql);
                                                                s.close();

                                                                eddyModel.setValueAt(Util.formatarDecimal("#,##0.00", quantidade + old_quantity), r, 3);

                                                                sql = "update OBTANIX_PROCESSO_ITEM set QUANTIDADE=" + (quantidade + old_quantity) +
                                                                " where ID_PROCESSO_ITEM = " + id_processo_item;
                                                                s = getTransacao().createStatement();
                                                                s.executeUpdate(sql);
                                                                s.close();

                                                                eddyModel.fireTableDataChanged();
                                                            }
                                                        }
                                                    }else{
                                                        // Plain merge: the row found through current_itens
                                                        // supplies old_quantity. A new key is read at once
                                                        // for the record this branch may insert.
                                                        int line = (Integer) current_itens.get(qry.getString(1));
                                                        double old_quantity = Util.parseBrStrToDouble( eddyModel.getValueAt(line, 3).toString() );

                                                        // Insere o novo item na tabela

                                                        sql = "select coalesce(max(ID_PROCESSO_ITEM), 0) + 1 from OBTANIX_PROCESSO_ITEM";
                                                        ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                                                        rs.next();	        
                                                        int id_processo_item = rs.getInt( 1 );
                                                        rs.getStatement().close();                                                                                        

                                                        String id_material = null;        
                                                        String descricao        = "";
                                                        String unidade          = null;
                                                        String id_material_quot = null;
                                                        Double quantidade       = null;

                                                        if( qry.getObject(1) != null ) {
                                                            id_material = qry.getString(1);
                                                            id_material_quot = Util.quotarStr( id_material );
                                                        }
                                                        if( qry.getObject(2) != null )
                                                            descricao = qry.getString(2);

                                                        /* A opção "Usar Descrição do Catálogo" está habilitada? */
                                                        int usarDescricao = Util.extrairInteiro( Global.configuracao[14] );
                                                        if( usarDescricao == 1 ){
                                                            String sql_desc = "SELECT DESCRICAO FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = " + Util.quotarStr(qry.getString(1));
                                                            EddyDataSource.Query qry_desc = acesso.newQuery(sql_desc);
                                                            if( qry_desc.next() ) {
                                                                descricao = qry_desc.getString(1);
                                                            }
                                                        }

                                                        if( qry.getObject(3) != null )
                                                            unidade = qry.getString(3);

                                                        if( qry.getObject(4) != null )
                                                            quantidade = qry.getDouble(4);

                                                        // With modelo 0, every row whose unmasked code
                                                        // equals the line's code has the line quantity added
                                                        // to its cell. id_item keeps the key of the last
                                                        // such row.
                                                        boolean repetido = false;                                                                
                                                        int id_item = 0;

                                                         if(modelo == 0) {
                                                            // Verifica se o id_material ja esta na tabela
                                                            for(int x = 0; x < eddyModel.getRowCount(); x ++) {
                                                                if( eddyModel.getRow(x).getCell(1).getData() != null &&
                                                                Util.desmascarar( "###.####", eddyModel.getRow(x).getCell(1).getData().toString() ).equals(id_material) ) {                                                                            

                                                                    repetido = true;
                                                                    double nova_quantidade = 
                                                                            quantidade +
                                                                            Util.parseBrStrToDouble(eddyModel.getRow(x).getCell(3).getData().toString());

                                                                    id_item = (Integer) chave_tabela.get(x);
                                                                    eddyModel.setValueAt( Util.parseSqlToBrFloat( nova_quantidade ), x, 3 );
                                                                }
                                                            }
                                                        }
                                                        // When a match was found, one link goes to id_item.
                                                        // That record's QUANTIDADE becomes the line quantity
                                                        // plus old_quantity, which was read from the
                                                        // current_itens row.
                                                        if( repetido ){
                                                            sql = "INSERT INTO OBTANIX_MEMORIAL_RCMS (ID_PROCESSO_ITEM, ID_RCMS, quantidade, ID_EXERCICIO, id_orgao) VALUES (" +
                                                            id_item + ", " + id_rcms + ", " + quantidade + ", " + id_exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ")";
                                                            Statement s = getTransacao().createStatement();
                                                            s.executeUpdate(sql);
                                                            s.close();

                                                            sql = "update OBTANIX_PROCESSO_ITEM set QUANTIDADE=" + (qry.getDouble(4) + old_quantity) +
                                                                        " where ID_PROCESSO_ITEM = " + id_item;
                                                            s = getTransacao().createStatement();
                                                            s.executeUpdate(sql);
                                                            s.close();

                                                            eddyModel.fireTableDataChanged();

                                                        } else {

                                                            /* Adiciona uma nova linha na tabela: */
                                                            EddyTableModel.Row r = eddyModel.addRow();

                                                            int ordem = eddyModel.getRowCount();
                                                            r.setCellData(0, ordem);
                                                            if( id_material != null )
                                                                r.setCellData(1, Util.mascarar("###.####", id_material )); 
                                                            else
                                                                r.setCellData(1, null);                                    
                                                            r.setCellData(2, descricao);
                                                            r.setCellData(3, Util.formatarDecimal("#,##0.00", quantidade));
                                                            r.setCellData(4, unidade);

                                                            descricao = descricao.replaceAll( "'", "''" );

                                                            double referencia = -1.0D;
                                                            if(processo.getId_modalidade() == 7) {
                                                                criterio = 0;
                                                                reducao = 0.0001;
                                                                if( !Global.configuracao[16].equals( "0" ) && !Global.configuracao[16].equals( "null" ) ) {                                                        
                                                                    sql = "select RI.ID_MATERIAL, AVG(RFI.VALOR), RI.QUANTIDADE FROM RCMS_ITEM RI INNER JOIN RCMS_FORNECE_ITEM RFI ON\n"+
                                                                    " (RI.ID_REGRCMS = RFI.ID_REGRCMS)\n"+
                                                                    " AND RFI.ID_RCMS="+ id_rcms + "\n"+
                                                                    " AND RI."+ (id_material != null? "ID_MATERIAL" : "DESCRICAO") + " = " +Util.quotarStr( (id_material != null? id_material : descricao) )+ "\n"+
                                                                    "\n"+
                                                                    " and RFI.ID_ORGAO="+ Util.quotarStr(Global.Orgao.id)+"\n"+
                                                                    " AND RFI.ID_EXERCICIO=" +id_exercicio+ "\n"+
                                                                    " AND RFI.VALOR > 0 \n"+
                                                                    " GROUP BY 1, 3";

                                                                    rs = getTransacao().createStatement().executeQuery( sql );
                                                                    if (rs.next()) {
                                                                        referencia = Util.truncarValor( rs.getDouble(2) / rs.getDouble(3) + 0.00001, 5 );
                                                                    }

                                                                    rs.getStatement().close();
                                                                    rs.close();
                                                                } else {// Obtém o último valor unitário comprado do material:                 
                                                                    sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra) from compra_item where id_material="+ id_material_quot +")";
                                                                    rs = getTransacao().createStatement().executeQuery( sql );
                                                                    if (rs.next())
                                                                        referencia = rs.getDouble(1);
                                                                    rs.getStatement().close();
                                                                    rs.close();
                                                                }
                                                                // The cell holds the raw double here. The
                                                                // normalization after the requisition loop turns it
                                                                // into Brazilian text.
                                                                r.setCellData(7, referencia);
                                                            }else{
                                                                criterio = 0;
                                                                reducao = 0.0001;

                                                                // Pega o último valor pago por esse material na tabela de preços
                                                                // ou pelo valor apurado entre os fornecedores, se houver.
                                                                if( !Global.configuracao[16].equals( "0" ) && !Global.configuracao[16].equals( "null" ) ) {                                                        
                                                                    sql = "select RI.ID_MATERIAL, AVG(RFI.VALOR), RI.QUANTIDADE FROM RCMS_ITEM RI INNER JOIN RCMS_FORNECE_ITEM RFI ON\n"+
                                                                    " (RI.ID_REGRCMS = RFI.ID_REGRCMS)\n"+
                                                                    " AND RFI.ID_RCMS="+ id_rcms + "\n"+
                                                                    " AND RI."+ (id_material != null? "ID_MATERIAL" : "DESCRICAO") + " = " +Util.quotarStr( (id_material != null? id_material : descricao) )+ "\n"+
                                                                    "\n"+
                                                                    " and RFI.ID_ORGAO="+ Util.quotarStr(Global.Orgao.id)+"\n"+
                                                                    " AND RFI.ID_EXERCICIO=" +id_exercicio+ "\n"+
                                                                    " AND RFI.VALOR > 0 \n"+
                                                                    " GROUP BY 1, 3";

                                                                    rs = getTransacao().createStatement().executeQuery( sql );
                                                                    if (rs.next()) {
                                                                        referencia = Util.truncarValor( rs.getDouble(2) / rs.getDouble(3) + 0.00001, 5 );
                                                                    }

                                                                    rs.getStatement().close();
                                                                    rs.close();
                                                                } else {// Obtém o último valor unitário comprado do material:                 
                                                                    sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra) from compra_item where id_material="+ id_material_quot +")";
                                                                    rs = getTransacao().createStatement().executeQuery( sql );
                                                                    if (rs.next())
                                                                        referencia = rs.getDouble(1);
                                                                    rs.getStatement().close();
                                                                    rs.close();
                                                                }
                                                                r.setCellData(5, referencia);
                                                            }

                                                            sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE) VALUES (" + 
                                                                        id_processo_item + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " + 
                                                                        id_material_quot + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", " + 
                                                                        quantidade + ","+ reducao +","+ criterio + "," + referencia + ", '" + descricao 
                                                                   + "', '" + unidade  + "', " + 0 + ")";
                                                            Statement s = getTransacao().createStatement();
                                                            s.executeUpdate(sql);
                                                            s.close();

                                                            /* produz a insersão na tabela de vinculos para ligação com os itens da RCMS */

                                                            sql = "insert into obtanix_memorial_rcms " +
                                                                       "(id_processo_item, id_rcms, quantidade, id_exercicio, id_orgao) " +
                                                                       "values (" + id_processo_item + ", " + id_rcms + ", " + qry.getDouble(4) +
                                                                       ", " + id_exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ")";
                                                            s = getTransacao().createStatement();
                                                            s.executeUpdate(sql);
                                                            s.close();

                                                            eddyModel.setValueAt(Util.formatarDecimal("#,##0.00", qry.getDouble(4) + old_quantity), line, 3);

                                                            sql = "update OBTANIX_PROCESSO_ITEM set QUANTIDADE=" + (qry.getDouble(4) + old_quantity) +
                                                            " where ID_PROCESSO_ITEM = " + id_processo_item;
                                                            s = getTransacao().createStatement();
                                                            s.executeUpdate(sql);
                                                            s.close();

                                                            eddyModel.fireTableDataChanged();
                                                        }
                                                    }
                                                    // Skips the row-creation code for lines handled by
                                                    // either merge.
                                                    continue;
                                                }

                                                // Creation branch when cota is on. Unlike the
                                                // re-import path, it does not need a material code.
                                                if(
                                                   ((Global.liberaMemorial) && (cota) ||
                                                   (cota) && (!Global.liberaMemorial))
                                                  ) {
                                                    int b = 2;
                                                    if( modelo == 2 || modelo == 0) {
                                                        b = 2;
                                                    } else {
                                                        b = 1;
                                                    }
                                                    for(; b <= 2; b++) {

                                                        String id_material      = null;
                                                        String descricao        = "";
                                                        String unidade          = null;
                                                        String id_material_quot = null;
                                                        Double quantidade       = null;

                                                        if( qry.getObject(1) != null ) {
                                                            id_material = qry.getString(1);
                                                            id_material_quot = Util.quotarStr( id_material );
                                                        }
                                                        if( qry.getObject(2) != null )
                                                            descricao = qry.getString(2);

                                                        /* A opção "Usar Descrição do Catálogo" está habilitada? */
                                                        int usarDescricao = Util.extrairInteiro( Global.configuracao[14] );
                                                        if( usarDescricao == 1 ){
                                                            String sql_desc = "SELECT DESCRICAO FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = " + Util.quotarStr(qry.getString(1));
                                                            EddyDataSource.Query qry_desc = acesso.newQuery(sql_desc);
                                                            if( qry_desc.next() ) {
                                                                descricao = qry_desc.getString(1);
                                                            }
                                                        }

                                                        if( qry.getObject(3) != null )
                                                            unidade = qry.getString(3);

                                                        // modelo 0 with liberaMemorial keeps the whole
                                                        // quantity. Otherwise the 75%/25% rule applies, with
                                                        // the same b and c cases as in the re-import path.
                                                        if( qry.getObject(4) != null ) {                                                            
                                                            if ((modelo == 0) && (Global.liberaMemorial)) 
                                                                quantidade = qry.getDouble(4);
                                                            else{
                                                                quantidade = (
                                                                                            (modelo == 1) && (b == 1)) || ((modelo == 2) && (c == 1))? qry.getDouble(4) * 0.75 : qry.getDouble(4) * 0.25;  
                                                                                            // In a modelo 2 second pass for a code merged in
                                                                                            // pass 1, the first row with that code is read as a
                                                                                            // 25% share and scaled back up four times. The new
                                                                                            // share is 25% of that plus the line. A row showing
                                                                                            // 10 and a line of 20 give (20 + 40) × 0.25 = 15.
                                                                                            if (modelo == 2 && c == 2 && materiais_duplicados.contains( qry.getString(1) )) { 
                                                                                                for (int i2 = 0; i2 < eddyModel.getRowCount(); i2++) {
                                                                                                    if (eddyModel.getValueAt(i2, 1).equals( Util.mascarar("###.####", qry.getString(1) ) )) {
                                                                                                        double valor_original = Util.parseBrStrToDouble( eddyModel.getValueAt(i2, 3).toString() );
                                                                                                        valor_original=(valor_original*100)/25;
                                                                                                        quantidade = ((qry.getDouble(4) + valor_original) * 0.25);
                                                                                                        break;
                                                                                                    }
                                                                                                }
                                                                                            }
                                                            }
                                                        }                                                        

                                                        /* Adiciona uma nova linha na tabela: */
                                                        EddyTableModel.Row r = eddyModel.addRow();

                                                        int ordem = eddyModel.getRowCount();
                                                        r.setCellData(0, ordem);
                                                        // A missing code is stored as "" here, where the
                                                        // other branches store null.
                                                        r.setCellData(1, (id_material != null ? Util.mascarar("###.####", id_material ): ""));
                                                        r.setCellData(2, descricao);
                                                        r.setCellData(3, Util.formatarDecimal("#,##0.00", quantidade));
                                                        r.setCellData(4, unidade);

                                                        /* Insere o novo item na tabela */
                                                        sql = "select coalesce(max(ID_PROCESSO_ITEM), 0) + 1 from OBTANIX_PROCESSO_ITEM";
                                                        ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                                                        rs.next();	        

                                                        int id_processo_item = rs.getInt( 1 );
                                                        rs.getStatement().close();

                                                        descricao = descricao.replaceAll( "'", "''" );

                                                        double referencia = -1.0D;
                                                        if(processo.getId_modalidade() == 7) {
                                                            criterio = 0;
                                                            reducao = 0.0001;
                                                            if( !Global.configuracao[16].equals( "0" ) && !Global.configuracao[16].equals( "null" ) ) {                                                        
                                                                sql = "select RI.ID_MATERIAL, AVG(RFI.VALOR), RI.QUANTIDADE FROM RCMS_ITEM RI INNER JOIN RCMS_FORNECE_ITEM RFI ON\n"+
                                                                " (RI.ID_REGRCMS = RFI.ID_REGRCMS)\n"+
                                                                " AND RFI.ID_RCMS="+ id_rcms + "\n"+
                                                                " AND RI."+ (id_material != null? "ID_MATERIAL" : "DESCRICAO") + " = " +Util.quotarStr( (id_material != null? id_material : descricao) )+ "\n"+
                                                                "\n"+
                                                                " and RFI.ID_ORGAO="+ Util.quotarStr(Global.Orgao.id)+"\n"+
                                                                " AND RFI.ID_EXERCICIO=" +id_exercicio+ "\n"+
                                                                " AND RFI.VALOR > 0 \n"+
                                                                " GROUP BY 1, 3";

                                                                rs = getTransacao().createStatement().executeQuery( sql );
                                                                if (rs.next()) {
                                                                    referencia = Util.truncarValor( rs.getDouble(2) / rs.getDouble(3) + 0.00001, 5 );
                                                                }

                                                                rs.getStatement().close();
                                                                rs.close();
                                                            } else {// Obtém o último valor unitário comprado do material:                 
                                                                sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra) from compra_item where id_material="+ id_material_quot +")";
                                                                rs = getTransacao().createStatement().executeQuery( sql );
                                                                if (rs.next())
                                                                    referencia = rs.getDouble(1);
                                                                rs.getStatement().close();
                                                                rs.close();
                                                            }
                                                            r.setCellData(7, Util.parseSqlToBrFloat( referencia ));
                                                        }else{
                                                            criterio = 0;
                                                            reducao = 0.0001;

                                                            // Pega o último valor pago por esse material na tabela de preços
                                                            // ou pelo valor apurado entre os fornecedores, se houver.
                                                            if( !Global.configuracao[16].equals( "0" ) && !Global.configuracao[16].equals( "null" ) ) {                                                        
                                                                sql = "select RI.ID_MATERIAL, AVG(RFI.VALOR), RI.QUANTIDADE FROM RCMS_ITEM RI INNER JOIN RCMS_FORNECE_ITEM RFI ON\n"+
                                                                " (RI.ID_REGRCMS = RFI.ID_REGRCMS)\n"+
                                                                " AND RFI.ID_RCMS="+ id_rcms + "\n"+
                                                                " AND RI."+ (id_material != null? "ID_MATERIAL" : "DESCRICAO") + " = " +Util.quotarStr( (id_material != null? id_material : descricao) )+ "\n"+
                                                                "\n"+
                                                                " and RFI.ID_ORGAO="+ Util.quotarStr(Global.Orgao.id)+"\n"+
                                                                " AND RFI.ID_EXERCICIO=" +id_exercicio+ "\n"+
                                                                " AND RFI.VALOR > 0 \n"+
                                                                " GROUP BY 1, 3";

                                                                rs = getTransacao().createStatement().executeQuery( sql );
                                                                if (rs.next()) {
                                                                    referencia = Util.truncarValor( rs.getDouble(2) / rs.getDouble(3) + 0.00001, 5 );
                                                                }

                                                                rs.getStatement().close();
                                                                rs.close();
                                                            } else {// Obtém o último valor unitário comprado do material:                 
                                                                sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra) from compra_item where id_material="+ id_material_quot +")";
                                                                rs = getTransacao().createStatement().executeQuery( sql );
                                                                if (rs.next())
                                                                    referencia = rs.getDouble(1);
                                                                rs.getStatement().close();
                                                                rs.close();
                                                            }
                                                            r.setCellData(5, Util.parseSqlToBrFloat( referencia ));
                                                        }

                                                        // COTA receives modelo. With phases visible the
                                                        // two-record form below writes 2 or 1 instead.
                                                        sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE,COTA) VALUES (" + 
                                                                    id_processo_item + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " + 
                                                                    id_material_quot + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", " + 
                                                                    quantidade + ","+ reducao +","+ criterio + "," + referencia + ", '" + descricao 
                                                               + "', " +Util.quotarStr( unidade ) + ", "+ 0+", "+ modelo +")";
                                                        if (txtFase.isVisible() == true) {
                                                            sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE,COTA) VALUES (" +
                                                                        id_processo_item + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " +
                                                                        id_material_quot + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", " +
                                                                        quantidade + "," + reducao + "," + criterio + "," + referencia + ", '" + descricao + "', '" + unidade + "', "
                                                                        + (txtFase.getSelectedIndex() + 1) + ", "+ (modelo == 2?2:1) +")";
                                                            Statement s = getTransacao().createStatement();
                                                            s.executeUpdate(sql);
                                                            s.close();
                                                            
                                                            sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE,COTA) VALUES (" +
                                                                        (id_processo_item + 1) + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " +
                                                                        id_material_quot + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", 0, " + reducao +
                                                                        "," + criterio + "," + referencia + ", '" + descricao + "', '" + unidade + "', " + (txtFase.getSelectedIndex() + 2) + ", "+ (modelo == 2?2:1) +")";
                                                        }
                                                        // Runs the default insert, or the next-phase insert
                                                        // when phases are visible.
                                                        Statement s = getTransacao().createStatement();
                                                        s.executeUpdate(sql);
                                                        s.close();

                                                        /* produz a insersão na tabela de vinculos para ligação com os itens da RCMS */

                                                        sql = "INSERT INTO OBTANIX_MEMORIAL_RCMS (ID_PROCESSO_ITEM, ID_RCMS, quantidade, ID_EXERCICIO, id_orgao) VALUES (" +
                                                        id_processo_item + ", " + id_rcms + ", " + quantidade + ", " + id_exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ")";
                                                        s = getTransacao().createStatement();
                                                        s.executeUpdate(sql);
                                                        s.close();

                                                        // As in the other creation branches, the key goes to
                                                        // position ordem - 1, and the code or description
                                                        // points at the last row.
                                                        chave_tabela.put(ordem - 1, id_processo_item);
                                                        current_itens.put( id_material != null? id_material : descricao, (eddyModel.getRowCount() - 1) );

                                                        eddyModel.fireTableRowsInserted(ordem - 1, ordem - 1);
                                                    }//Fim do FOR interno
                                                }else{
                                                    // Creation branch when cota is false: one row with
                                                    // the full line quantity.
                                                    String id_material = null;        
                                                    String descricao        = "";
                                                    String unidade          = null;
                                                    String id_material_quot = null;
                                                    Double quantidade       = null;

                                                    if( qry.getObject(1) != null ) {
                                                        id_material = qry.getString(1);
                                                        id_material_quot = Util.quotarStr( id_material );
                                                    }
                                                    if( qry.getObject(2) != null )
                                                        descricao = qry.getString(2);

                                                    /* A opção "Usar Descrição do Catálogo" está habilitada? */
                                                    int usarDescricao = Util.extrairInteiro( Global.configuracao[14] );
                                                    if( usarDescricao == 1 ){
                                                        String sql_desc = "SELECT DESCRICAO FROM ESTOQUE_MATERIAL WHERE ID_MATERIAL = " + Util.quotarStr(qry.getString(1));
                                                        EddyDataSource.Query qry_desc = acesso.newQuery(sql_desc);
                                                        if( qry_desc.next() ) {
                                                            descricao = qry_desc.getString(1);
                                                        }
                                                    }

                                                    if( qry.getObject(3) != null )
                                                        unidade = qry.getString(3);

                                                    if( qry.getObject(4) != null )
                                                        quantidade = qry.getDouble(4);

                                                    EddyTableModel.Row r = eddyModel.addRow();

                                                    int ordem = eddyModel.getRowCount();
                                                    r.setCellData(0, ordem);
                                                    // A missing code is stored as null in this branch.
                                                    r.setCellData(1, id_material != null? Util.mascarar("###.####", id_material ) : null);                                    
                                                    r.setCellData(2, descricao);
                                                    r.setCellData(3, Util.formatarDecimal("#,##0.00", quantidade));
                                                    r.setCellData(4, unidade);

                                                    descricao = descricao.replaceAll( "'", "''" );

                                                    /* Insere o novo item na tabela */
                                                    sql = "select coalesce(max(ID_PROCESSO_ITEM), 0) + 1 from OBTANIX_PROCESSO_ITEM";
                                                    ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                                                    rs.next();	        

                                                    int id_processo_item = rs.getInt( 1 );
                                                    rs.getStatement().close();

                                                    double referencia = -1.0D;
                                                    if(processo.getId_modalidade() == 7) {
                                                        criterio = 0;
                                                        reducao = 0.0001;
                                                        if( !Global.configuracao[16].equals( "0" ) && !Global.configuracao[16].equals( "null" ) ) {                                                        
                                                            sql = "SELECT RI.ID_MATERIAL, AVG(RFI.VALOR), RI.QUANTIDADE \n"+
                                                            "FROM RCMS_ITEM RI \n"+
                                                            "    INNER JOIN RCMS_FORNECE_ITEM RFI ON RI.ID_REGRCMS = RFI.ID_REGRCMS \n"+
                                                            "        AND RFI.ID_RCMS = "+ id_rcms + "\n"+
                                                            "\n AND RI."+ (id_material != null? "ID_MATERIAL" : "DESCRICAO") + " = " +Util.quotarStr( (id_material != null? id_material : descricao) )+ "\n"+
                                                            "        AND RFI.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id)+"\n"+
                                                            "        AND RFI.ID_EXERCICIO = " +id_exercicio+ "\n"+
                                                            "        AND RFI.VALOR > 0 \n"+
                                                            "GROUP BY 1, 3";

                                                            rs = getTransacao().createStatement().executeQuery( sql );
                                                            if (rs.next()) {
                                                                referencia = Util.truncarValor( rs.getDouble(2) / rs.getDouble(3) + 0.00001, 5 );
                                                            }

                                                            rs.getStatement().close();
                                                            rs.close();
                                                        } else {// Obtém o último valor unitário comprado do material:                 
                                                            sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra) from compra_item where id_material="+ id_material_quot +")";
                                                            rs = getTransacao().createStatement().executeQuery( sql );
                                                            if (rs.next())
                                                                referencia = rs.getDouble(1);
                                                            rs.getStatement().close();
                                                            rs.close();
                                                        }
                                                        // Raw double in the cell. The normalization loop
                                                        // after all requisitions formats it.
                                                        r.setCellData(7, referencia);
                                                    }else{
                                                        criterio = 0;
                                                        reducao = 0.0001;

                                                        // Pega o último valor pago por esse material na tabela de preços
                                                        // ou pelo valor apurado entre os fornecedores, se houver.
                                                        if( !Global.configuracao[16].equals( "0" ) && !Global.configuracao[16].equals( "null" ) ) {                                                        
                                                            sql = "SELECT RI.ID_MATERIAL, AVG(RFI.VALOR), RI.QUANTIDADE \n"+
                                                            "FROM RCMS_ITEM RI \n"+
                                                            "    INNER JOIN RCMS_FORNECE_ITEM RFI ON RI.ID_REGRCMS = RFI.ID_REGRCMS \n"+
                                                            "        AND RFI.ID_RCMS = "+ id_rcms + "\n"+
                                                            "\n AND RI."+ (id_material != null? "ID_MATERIAL" : "DESCRICAO") + " = " +Util.quotarStr( (id_material != null? id_material : descricao) )+ "\n"+
                                                            "        AND RFI.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id)+"\n"+
                                                            "        AND RFI.ID_EXERCICIO = " +id_exercicio+ "\n"+
                                                            "        AND RFI.VALOR > 0 \n"+
                                                            "GROUP BY 1, 3";

                                                            rs = getTransacao().createStatement().executeQuery( sql );
                                                            if (rs.next()) {
                                                                referencia = Util.truncarValor( rs.getDouble(2) / rs.getDouble(3) + 0.00001, 5 );
                                                            }

                                                            rs.getStatement().close();
                                                            rs.close();
                                                        } else {// Obtém o último valor unitário comprado do material:                 
                                                            sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra) from compra_item where id_material="+ id_material_quot +")";
                                                            rs = getTransacao().createStatement().executeQuery( sql );
                                                            if (rs.next())
                                                                referencia = rs.getDouble(1);
                                                            rs.getStatement().close();
                                                            rs.close();
                                                        }
                                                        // Same as in the modality 7 case: the raw double is
                                                        // formatted later.
                                                        r.setCellData(5, referencia);
                                                    }

                                                    sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE) VALUES (" + 
                                                    id_processo_item + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " + 
                                                    id_material_quot + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", " + 
                                                    quantidade + ","+ reducao +","+ criterio + "," + referencia + ", '" + descricao + "', '" + unidade + "', " + 0 + ")";
                                                    if (txtFase.isVisible() == true) {
                                                        sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE) VALUES (" +
                                                                id_processo_item + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " +
                                                                id_material_quot + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", " +
                                                                quantidade + "," + reducao + "," + criterio + "," + referencia + ", '" + descricao + "', '" + unidade + "', " + (txtFase.getSelectedIndex() + 1) + ")";
                                                        Statement s = getTransacao().createStatement();
                                                        s.executeUpdate(sql);
                                                        s.close();
                                                        sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE) VALUES (" +
                                                                (id_processo_item + 1) + ", " + processo.getId_processo() + ", " + processo.getId_modalidade() + ", " +
                                                                id_material_quot + ", " + Global.exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ", " + ordem + ", 0, " +
                                                                reducao + "," + criterio + "," + referencia + ", " + Util.quotarStr(descricao) + ", " + Util.quotarStr(unidade) + ", " + (txtFase.getSelectedIndex() + 2) + ")";
                                                    }
                                                    Statement s = getTransacao().createStatement();
                                                    s.executeUpdate(sql);
                                                    s.close();

                                                    /* produz a insersão na tabela de vinculos para ligação com os itens da RCMS */

                                                    sql = "INSERT INTO OBTANIX_MEMORIAL_RCMS (ID_PROCESSO_ITEM, ID_RCMS, quantidade, ID_EXERCICIO, id_orgao) VALUES (" +
                                                    id_processo_item + ", " + id_rcms + ", " + quantidade + ", " + id_exercicio + ", " + Util.quotarStr(Global.Orgao.id) + ")";
                                                    s = getTransacao().createStatement();
                                                    s.executeUpdate(sql);
                                                    s.close();

                                                    chave_tabela.put(ordem - 1, id_processo_item);
                                                    current_itens.put( id_material != null? id_material : descricao, (eddyModel.getRowCount() - 1) );

                                                    eddyModel.fireTableRowsInserted(ordem - 1, ordem - 1);
                                                }                                        
                                            } catch(Exception e) {
                                                e.printStackTrace();
                                                resultLog.add( auxSelectedRCMS.get(i).toString() + " - item não incluído! " +e.getMessage() );
                                                continue;
                                            }
                                        }
                                        // Reached after all lines of a pass, including lines that
                                        // failed. BAIXA and VIROU_OBTANIX are then set for the
                                        // requisition.
                                        qry.getStatement().close();

                                        /*Atualizar RCMS para indicar mudança de status de processamento: */
                                        sql = "update RCMS set BAIXA = 'S' where ID_RCMS = " +id_rcms+ " and ID_ORGAO = " +Util.quotarStr(Global.Orgao.id)+ " and ID_EXERCICIO = " +id_exercicio;
                                        Statement s = getTransacao().createStatement();
                                        s.executeUpdate(sql);
                                        s.close();

                                        //Inserindo valor de S, válido para rcms que virou licitação:
                                        String sql_atualiza = "update RCMS set VIROU_OBTANIX = 'S' where ID_RCMS = " + id_rcms +
                                                                           " AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + 
                                                                           " AND ID_EXERCICIO = " + id_exercicio;
                                        s = getTransacao().createStatement();
                                        s.executeUpdate(sql_atualiza);
                                        s.close();
                                    }catch(Exception e) {
                                        // A failure in the query or the status updates is printed
                                        // and the log line below is still added.
                                        e.printStackTrace();
                                    }
                                    // modelo 2 runs two passes, so "OK!" is logged only after the
                                    // second one, once per requisition.
                                    if( modelo == 2 ) {
                                        if( c == 2) {
                                            resultLog.add( auxSelectedRCMS.get(i).toString() + " - OK!" );
                                        }
                                    }else{
                                        resultLog.add( auxSelectedRCMS.get(i).toString() + " - OK!" );
                                    }
                                }
                            } else {
                                // checkDuplicatedRCMS found as many links as requisition lines.
                                resultLog.add( auxSelectedRCMS.get(i).toString() + " - Já Inclusa!" );
                            }                    
                    }                               
                } // Próxima RCMS
                // Normalizes every reference cell to Brazilian text and snapshots it. "1234.5" has
                // a dot and no comma, so it is converted. In "1.234,50" the part after the comma
                // has no dot, so it is kept. In "1,234.50" that part has a dot, so it is
                // converted.
                if(processo.getId_modalidade() == 7) {
                    valores_originais = new String[ eddyModel.getRowCount() ];
                    for(int c = 0; c < eddyModel.getRowCount() ; c ++){
                        String formato_br = "";
                        String formato_atual = Util.extrairStr(eddyModel.getRow(c).getCell(7).getData());
                        boolean isFormatoBr = true; // Indica se o valor de referência já está no formato brasileiro
                        if (formato_atual.contains(",")) {
                            String[] split = formato_atual.split(",");
                            if (split[1].contains(".")) isFormatoBr = false;
                        } else if (formato_atual.contains(".")) isFormatoBr = false;
                        formato_br = (isFormatoBr? formato_atual : Util.parseSqlToBrFloat( formato_atual ));

                        eddyModel.getRow(c).getCell(7).setData(formato_br);
                        valores_originais[c] = formato_br;
                    } // Próximo Item
                    eddyModel.fireTableDataChanged();
                } else {
                    // Same normalization for other processes, where the reference sits in column
                    // 5.
                    valores_originais = new String[ eddyModel.getRowCount() ];
                    for(int c = 0; c < eddyModel.getRowCount() ; c ++){
                        String formato_br = "";
                        String formato_atual = Util.extrairStr(eddyModel.getRow(c).getCell(5).getData());
                        boolean isFormatoBr = true; // Indica se o valor de referência já está no formato brasileiro
                        if (formato_atual.contains(",")) {
                            String[] split = formato_atual.split(",");
                            if (split[1].contains(".")) isFormatoBr = false;
                        } else if (formato_atual.contains(".")) isFormatoBr = false;
                        formato_br = (isFormatoBr? formato_atual : Util.parseSqlToBrFloat( formato_atual ));

                        eddyModel.getRow(c).getCell(5).setData(formato_br);
                        valores_originais[c] = formato_br;
                    } // Próximo Item
                    eddyModel.fireTableDataChanged();
                }            
                // Must follow the snapshot rebuild, because formataDecimais rounds from
                // valores_originais and not from the cells.
                formataDecimais(chkArredondaDecimais.getState());
                // This is why the caller has to create dlgProgress before calling t1.run().
                dlgProgress.dispose();

                // Exibe o log do resultado da importação:
                DlgImportarLOG log = new DlgImportarLOG(resultLog);
                // Shows one line per requisition, plus one per failed item, from resultLog.
                log.setVisible(true);
            } //fim do método run
        };        
    } //fim do método importRCMS

    /**
     * Returns true when the number of requisition lines equals the number of memorial links plus
     * lot links for this process. 5 lines with 3 memorial and 2 lot links gives true. A
     * requisition with no lines and no links also counts as included. Query errors are printed and
     * give false.
     */
    private boolean checkDuplicatedRCMS(int rcms, int id_exercicio) {
        try {
            String sql = "select count(id_regrcms) from rcms_item where ID_RCMS=" + rcms + " AND ID_EXERCICIO=" + id_exercicio + " AND ID_ORGAO=" + Util.quotarStr(Global.Orgao.id);
            ResultSet qry1 = getTransacao().createStatement().executeQuery(sql);
            sql = "select count(id_processo_item) from obtanix_memorial_rcms where id_rcms=" + rcms + " "
                    + "and ID_PROCESSO_ITEM IN (SELECT ID_PROCESSO_ITEM FROM OBTANIX_PROCESSO_ITEM "
                    + " WHERE ID_PROCESSO=" + processo.getId_processo() + " AND ID_MODALIDADE=" + processo.getId_modalidade()
                    + " AND ID_ORGAO=" + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO=" + id_exercicio + ")";
            ResultSet qry2 = getTransacao().createStatement().executeQuery(sql);
            sql = "select count(id_lote_item) from obtanix_lote_rcms where id_rcms=" + rcms + " "
                    + "and id_processo_item in (SELECT ID_PROCESSO_ITEM FROM OBTANIX_PROCESSO_ITEM "
                    + " where ID_PROCESSO=" + processo.getId_processo() + " AND ID_MODALIDADE=" + processo.getId_modalidade()
                    + " AND ID_ORGAO=" + Util.quotarStr(Global.Orgao.id) + " AND ID_EXERCICIO=" + id_exercicio + ")";
            ResultSet qry3 = getTransacao().createStatement().executeQuery(sql);
            qry1.next();
            qry2.next();
            qry3.next();
            // Lines and links are compared only by count, not by which lines are linked.
            if (qry1.getInt(1) == qry2.getInt(1) + qry3.getInt(1)) {
                qry1.getStatement().close();
                qry2.getStatement().close();
                qry3.getStatement().close();
                return true;
            } else {
                qry1.getStatement().close();
                qry2.getStatement().close();
                qry3.getStatement().close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * lblUp enabled means the table is in item order, and the label names the order the next click
     * will switch to. Sorting by description disables both arrows, because moves would then not
     * match the stored ORDEM.
     */
    private void SwapOrderButton() {
        if (!lblUp.isEnabled()) {
            lblAlphabetical.setText("Ordem Alfabética");
            lblUp.setEnabled(true);
            lblDown.setEnabled(true);
        } else {
            lblAlphabetical.setText("Ordem RCMS");
            lblUp.setEnabled(false);
            lblDown.setEnabled(false);
        }
    }

    /**
     * Works only while navigating, with a selected row that is not the first. It swaps the
     * selected row and the row above in chave_tabela, in ORDEM and in column 0, and then moves the
     * model row. If the selected index is 3, the selected item gets ORDEM 3 and the other gets 4.
     */
    private void moverParaCima() {
        if (modeloTeclas.getStatusTabela() == StatusTabela.NAVEGACAO) {
            if (tblItem.getSelectedRow() != -1 && tblItem.getSelectedRow() != 0) {
                EddyTableModel.Row linhaAcima = eddyModel.getRow(tblItem.getSelectedRow() - 1);
                EddyTableModel.Row linhaSelecao = eddyModel.getRow(tblItem.getSelectedRow());

                int chaveSelecao = (Integer) chave_tabela.get(eddyModel.getRowIndex(linhaSelecao));
                int chaveAcima = (Integer) chave_tabela.get(eddyModel.getRowIndex(linhaAcima));

                // Keys are swapped before the model rows move, so the key at each position matches
                // the row that will end up there.
                chave_tabela.put(eddyModel.getRowIndex(linhaSelecao) - 1, chaveSelecao);
                chave_tabela.put(eddyModel.getRowIndex(linhaSelecao), chaveAcima);

                String sql = "update OBTANIX_PROCESSO_ITEM set ORDEM = " + tblItem.getSelectedRow()
                        + " where ID_PROCESSO_ITEM = " + chaveSelecao;

                acesso.executarUpdate(getTransacao(), sql);

                sql = "update OBTANIX_PROCESSO_ITEM set ORDEM = " + (tblItem.getSelectedRow() + 1)
                        + " where ID_PROCESSO_ITEM = " + chaveAcima;

                acesso.executarUpdate(getTransacao(), sql);

                // Column 0 must hold an Integer here. inserirItem and preencherTabela both store
                // Integers in it.
                linhaSelecao.setCellData(0, ((Integer) linhaSelecao.getCell(0).getData()).intValue() - 1);
                linhaAcima.setCellData(0, ((Integer) linhaAcima.getCell(0).getData()).intValue() + 1);

                // The upper row is removed and then re-added below the selected one. The range
                // event covers both positions.
                eddyModel.removeRow(linhaAcima);
                eddyModel.addRow(tblItem.getSelectedRow() + 1, linhaAcima);
                eddyModel.fireTableRowsUpdated(tblItem.getSelectedRow() - 1, tblItem.getSelectedRow());
            }
        }
    }

    /**
     * Mirror of moverParaCima. If the selected index is 2, the selected item gets ORDEM 4 and the
     * row below gets 3. The selection then moves down one row to follow the item.
     */
    private void moverParaBaixo() {
        if (modeloTeclas.getStatusTabela() == StatusTabela.NAVEGACAO) {
            if (tblItem.getSelectedRow() != -1 && tblItem.getSelectedRow() < tblItem.getRowCount() - 1) {
                EddyTableModel.Row linhaAbaixo = eddyModel.getRow(tblItem.getSelectedRow() + 1);
                EddyTableModel.Row linhaSelecao = eddyModel.getRow(tblItem.getSelectedRow());

                int chaveSelecao = (Integer) chave_tabela.get(eddyModel.getRowIndex(linhaSelecao));
                int chaveAbaixo = (Integer) chave_tabela.get(eddyModel.getRowIndex(linhaAbaixo));

                chave_tabela.put(eddyModel.getRowIndex(linhaSelecao) + 1, chaveSelecao);
                chave_tabela.put(eddyModel.getRowIndex(linhaSelecao), chaveAbaixo);

                // The selected index is at least 0 here, so linha is at least 1 and the zero check
                // does not change it.
                int linha = tblItem.getSelectedRow() + 1;
                if (linha == 0) {
                    linha++;
                }

                String sql = "update OBTANIX_PROCESSO_ITEM set ORDEM = " + (linha + 1)
                        + " where ID_PROCESSO_ITEM = " + chaveSelecao;

                acesso.executarUpdate(getTransacao(), sql);
                sql = "update OBTANIX_PROCESSO_ITEM set ORDEM = " + linha
                        + " where ID_PROCESSO_ITEM = " + chaveAbaixo;

                acesso.executarUpdate(getTransacao(), sql);

                linhaSelecao.setCellData(0, ((Integer) linhaSelecao.getCell(0).getData()).intValue() + 1);
                linhaAbaixo.setCellData(0, ((Integer) linhaAbaixo.getCell(0).getData()).intValue() - 1);

                eddyModel.removeRow(linhaAbaixo);
                eddyModel.addRow(tblItem.getSelectedRow(), linhaAbaixo);
                eddyModel.fireTableRowsUpdated(tblItem.getSelectedRow(), tblItem.getSelectedRow() + 1);
                int idx = tblItem.getSelectedRow() + 1;
                tblItem.getSelectionModel().setSelectionInterval(idx, idx);
            }
        }
    }

    /**
     * The callback stores the chosen process and wraps its id in quotes. Every SQL string after
     * that can concatenate the id directly. The form is filled through exibirProcesso.
     */
    private void buscarProcesso() {
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(getTransacao(), new DlgBuscaProcesso.Callback() {
            @Override
            public void acao(DlgBuscaProcesso.Processo processo) {
                if (processo != null) {
                    MemorialCad.this.processo = processo;
                    processo.setId_processo(Util.quotarStr(processo.getId_processo()));
                    MemorialCad.this.exibirProcesso(processo);
                }
            }
        });
        // The dialog is told not to list processes with items before it is shown.
        dlg.setExibirProcessosComItens(false);
        dlg.setVisible(true);
    }

    /**
     * Fills the code, object and "modality - name" fields, and disables the search link so the
     * process cannot be changed. Phase controls are turned on when APLICAR_LEI is 'S'; this method
     * never hides them.
     */
    private void exibirProcesso(DlgBuscaProcesso.Processo processo) {
        String sql = "select P.PROCESSO, P.OBJETO, P.ID_MODALIDADE || ' - ' || M.NOME, P.APLICAR_LEI from OBTANIX_PROCESSO P\n"
                + "inner join OBTANIX_MODALIDADE M on M.ID_MODALIDADE = P.ID_MODALIDADE\n"
                + "where P.ID_PROCESSO = " + processo.getId_processo() + " and P.ID_MODALIDADE = " + processo.getId_modalidade();

        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            if (rs.next()) {
                txtCodigo.setText(rs.getString(1));
                txtObjeto.setText(rs.getString(2));
                txtModalidade.setText(rs.getString(3));
                lblBuscarProcesso.setEnabled(false);
                if(rs.getString(4) != null && rs.getString(4).equals("S")){
                    lbFase.setVisible(true);
                    txtFase.setVisible(true);
                }
            }
            rs.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * The four key fields are registered in the order of valorChavePrimaria: [0] process, [1]
     * modality, [2] year, [3] organ. In insertion mode the process is chosen before iniciarTabela,
     * because the column layout depends on its modality.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("obtanix_processo");

        super.getChavePrimaria().addCampo("id_processo", Types.VARCHAR, null);
        super.getChavePrimaria().addCampo("id_modalidade", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("id_exercicio", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("id_orgao", Types.VARCHAR, null);

        super.setValor(valorChavePrimaria);

        super.addContainer(this.pnlCentro);

        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
            buscarProcesso();
            iniciarTabela();
        } else {
            operacao = TipoOperacao.alteracao;
            lblBuscarProcesso.setEnabled(false);
            // Edit mode: fields are filled from the stored key. processo is rebuilt from key
            // values [0] and [1], and then exibirProcesso may turn on the phase filter that
            // preencherTabela reads.
            super.preencherCampos(true);

            processo = new DlgBuscaProcesso.Processo();
            // The id from the key is used as it is, without the quotes that buscarProcesso adds.
            processo.setId_modalidade(Integer.parseInt(getValor()[1]));
            processo.setId_processo(getValor()[0]);
            exibirProcesso(processo);

            iniciarTabela();
            //recupera a ordem do rcms nos momentos de edicao
            preencherTabela(0);

        }
        // The reserve-quota link is shown only when Global.utilizarCotaReservada is set.
        lblReservarCota.setVisible(Global.utilizarCotaReservada);
    }

    /**
     * The rollback discards every item, link, order and status change written since the last
     * commit, including imports. Then the form closes.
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
        // The caller's callback runs only after the base class has closed the form.
        super.fechar();
        if (getCallback() != null) {
            getCallback().acao();
        }
    }

    /**
     * Writes 'S' or 'N' from the checkbox into the process row. Any row count other than 1 shows
     * an error. Exceptions are only printed to standard output, so salvarRegistro still commits.
     */
    public void salvarProcessoTabelaDesconto() {
        try {
            String sql = "update OBTANIX_PROCESSO \n"
                    + " set TABELA_DESCONTO =  " + (chkTabelaDesconto.getState() ? "'S'" : "'N'") + "\n"
                    + " where id_processo = " + processo.getId_processo() + "\n"
                    + " and id_modalidade =  " + processo.getId_modalidade() + "\n"
                    + " and id_exercicio = " + Global.exercicio + "\n"
                    + " and id_orgao = " + Util.quotarStr(Global.Orgao.id);
            if (getTransacao().createStatement().executeUpdate(sql) != 1) {
                Util.mensagemErro("Erro ao atualizar processo para Tabela de Desconto " + processo.getId_processo() + " - " + Global.exercicio);
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
    }

    /**
     * Saving order in insertion mode needs a confirmation, because the message says the item order
     * is final afterwards. Order and discount flag are written, then the transaction commits.
     * Reserved quotas are updated after the commit and commit again themselves.
     */
    private void salvarRegistro(boolean novo) {
        if (operacao == ModeloCadastro.TipoOperacao.insercao) {
            if (!Util.confirmado("Atenção! Confirmando a ordem dos itens não é mais possível alterar! \nConfirma assim mesmo?")) {
                return;
            }
        }

        try {
            salvaOrdenacaoItens();
            salvarProcessoTabelaDesconto();
            getTransacao().commit();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

        if (Global.cotaReservadaEppMe) {
            salvaCotaReservada();
        }

        // Save & New clears rows and keys before novoRegistro asks for the next process. Plain
        // save closes the form.
        if (novo) {
            eddyModel.clearRows(true);
            chave_tabela.clear();
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Needs a process. It appends an editable row that is not saved yet, numbers it one above the
     * previous row or 1, and returns INSERCAO so the key handler enters insertion state. The
     * record is written only by salvarItem.
     */
    private StatusTabela inserirItem() {
        if (processo == null) {
            Util.mensagemAlerta("Selecione um processo!");
            return modeloTeclas.getStatusTabela();
        }
        linhaEdicao = eddyModel.addRow();
        int posicao = eddyModel.getRowIndex(linhaEdicao);

        linhaEdicao.setRowForeground(CorTabela.CorInsercao);

        eddyModel.fireTableRowsInserted(posicao, posicao);
        tblItem.setRowSelectionInterval(posicao, posicao);
        tblItem.setEditingRow(posicao);

        linhaEdicao.setRowEditable(true);

        // ordena de acordo com o posicionamento dos itens tela
        if (posicao > 0) {
            // Reads the previous row's Integer order, so a table of 4 rows numbered 1 to 4 gives
            // the new row 5.
            linhaEdicao.setCellData(0, ((Integer) eddyModel.getValueAt(posicao - 1, 0)).intValue() + 1);
        } else {
            linhaEdicao.setCellData(0, 1);
        }
        linhaEdicao.getCell(0).setEditable(false);
        // Modality 7 rows start with the first criterion label and a reduction of 0.01 in
        // Brazilian format, and the link for changing all rows at once is shown.
        if (this.processo.getId_modalidade() == 7) {
            String auxCriterio = (String) edtCriterio.getItemAt(0).toString();
            linhaEdicao.setCellData(6, auxCriterio);
            linhaEdicao.setCellData(5, Util.parseSqlToBrFloat(0.01));
            lblAlteraValores.setVisible(true);
        }
        eddyModel.fireTableRowsUpdated(posicao, posicao);
        return StatusTabela.INSERCAO;
    }

    /**
     * Copies every cell value into linhaAntiga so cancelarItem can restore them. When the selected
     * column is 3, the quantity cell is emptied so a new value can be typed. numLinhaEdicao later
     * tells salvarItem which snapshot entry belongs to the row.
     */
    private StatusTabela alterarItem() {
        if (tblItem.getSelectedRow() != -1) {
            tblItem.setEditingRow(tblItem.getSelectedRow());
            numLinhaEdicao = tblItem.getEditingRow();
            linhaEdicao = eddyModel.getRow(numLinhaEdicao);
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());
            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }

            linhaEdicao.setRowForeground(CorTabela.CorAlteracao);
            int i = eddyModel.getRowIndex(linhaEdicao);
            if (tblItem.getSelectedColumn() == 3) {
                linhaEdicao.setCellData(tblItem.getSelectedColumn(), "");
            }

            linhaEdicao.setRowEditable(true);
            linhaEdicao.getCell(0).setEditable(false);
            eddyModel.fireTableRowsUpdated(i, i);
            return StatusTabela.ALTERACAO;
        } else {
            Util.mensagemAlerta("Selecione um item!");
        }
        return modeloTeclas.getStatusTabela();
    }

    /**
     * Needs linhaAntiga from alterarItem. The cells get the saved values back, but no change event
     * is fired here.
     */
    private void desfazerEdicaoLinha() {
        for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }

    /**
     * An unsaved inserted row is removed. An altered row gets its old values and loses its edit
     * colors. linhaEdicao is cleared in both cases, and the state always returns to navigation.
     */
    private StatusTabela cancelarItem() {
        if (linhaEdicao != null) {
            tblItem.editCellAt(-1, -1);
            if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
                int idx = eddyModel.getRowIndex(linhaEdicao);
                if (idx != -1) {
                    eddyModel.removeRow(idx);
                }
            } else {
                desfazerEdicaoLinha();
                eddyModel.fireTableDataChanged();
                linhaEdicao.setRowEditable(false);
                linhaEdicao.setRowBackground(null);
                linhaEdicao.setRowForeground(null);
                int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
                eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
            }
            linhaEdicao = null;
        }
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Falls back to row numLinhaEdicao when no edit row is set. The checks, in order: a
     * description, a process, a criterion for modality 7, then quantity and unit.
     */
    private boolean podeSalvarItem() {
        if (linhaEdicao == null) {
            linhaEdicao = eddyModel.getRow(numLinhaEdicao);
        }

        if (Util.extrairStr(linhaEdicao.getCell(2).getData()).equals("")) {
            Util.mensagemAlerta("Selecione um material ou serviço!");
            return false;
        }

        if (processo == null) {
            Util.mensagemAlerta("Selecione um processo!");
            return false;
        }
        if (processo.getId_modalidade() == 7) {
            if (Util.extrairStr(linhaEdicao.getCell(6).getData()).equals("")) {
                Util.mensagemAlerta("Selecione o critério de julgamento!");
                return false;
            } else {
                return verificaQuantidadeUnidade();
            }
        } else if (!verificaQuantidadeUnidade()) {
            return false;
        }

        return true;
    }

    /**
     * Quantity and unit must be non-blank. The first missing quantity only sets exibir_avisos, and
     * later ones show the alert. A missing unit always shows "Preencha a Unidade!", after the
     * quantity alert when the flag is already set.
     */
    private boolean verificaQuantidadeUnidade() {
        if (linhaEdicao.getCell(3).getData() == null || linhaEdicao.getCell(3).getData().toString().trim().equals("")) {
            if (exibir_avisos == true) {
                Util.mensagemAlerta("Preencha a Quantidade!");
            } else {
                exibir_avisos = true;
            }
            return false;
        } else if (linhaEdicao.getCell(4).getData() == null || linhaEdicao.getCell(4).getData().toString().trim().equals("")) {
            if (exibir_avisos == true) {
                Util.mensagemAlerta("Preencha a Quantidade!");
            } else {
                exibir_avisos = true;
            }
            Util.mensagemAlerta("Preencha a Unidade!");
            return false;
        }
        return true;
    }

    /**
     * Selects items of this process whose code appears on more than one record and whose quantity
     * is below the other record's quantity. It marks them COTA_RESERVADA = 'S' and commits. A pair
     * of 75 and 25 marks the 25 record.
     */
    private void salvaCotaReservada() {
        String sql = "select i.id_processo_item  from obtanix_processo_item i where i.id_processo = " + processo.getId_processo() + " and i.id_exercicio =  " + Global.exercicio + "  and i.id_modalidade =  " + processo.getId_modalidade() + " and i.id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and (select count(id_material)  from obtanix_processo_item where id_processo = " + processo.getId_processo() + " and id_exercicio =  " + Global.exercicio + "  and id_modalidade = " + processo.getId_modalidade() + "\n"
                + "and id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + " and id_material = i.id_material\n"
                + "group by id_material) > 1\n"
                + "and i.quantidade < (\n"
                + "select quantidade  from obtanix_processo_item where id_processo = " + processo.getId_processo() + " and id_exercicio = " + Global.exercicio + " and id_modalidade =  " + processo.getId_modalidade() + "\n"
                + "and id_orgao = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and id_material = i.id_material\n"
                + "and id_processo_item <> i.id_processo_item)";
        try {
            ResultSet rs = acesso.getQuery(sql);
            while (rs.next()) {
                String id_processo_item = rs.getString(1);
                sql = "UPDATE OBTANIX_PROCESSO_ITEM SET \n"
                        + "COTA_RESERVADA = 'S' \n"
                        + " WHERE ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                        + "     AND ID_PROCESSO = " + processo.getId_processo() + "\n"
                        + "     AND ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                        + "     AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "     AND ID_EXERCICIO = " + Global.exercicio;
                // Each update must touch exactly one row. Otherwise an error is shown and the loop
                // goes on.
                if (getTransacao().createStatement().executeUpdate(sql) != 1) {
                    Util.mensagemErro("Erro ao atualizar cota reservada dos materiais.");
                }
            }
            getTransacao().commit();
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar cota reservada dos itens");
            ex.printStackTrace();
        }
    }

    /**
     * Writes the edit row to the database. It reads the code, quantity, reduction, criterion and
     * reference from the cells, then inserts a record in INSERCAO or updates the record from
     * chave_tabela in ALTERACAO. Afterwards it clears the edit state and grows valores_originais.
     * SQL errors come back as RuntimeException, and a failed validation returns the current state.
     */
    private StatusTabela salvarItem() {
        try {
            // Commits the value being typed into the model before validation reads the cells. The
            // catch covers the case where no cell editor is active.
            tblItem.getCellEditor().stopCellEditing();
        }
        catch (Exception ex) {
        }
        try {
        if (!podeSalvarItem()) {
            return modeloTeclas.getStatusTabela();
        }
        // A key is taken from the GEN_ID_PROCESSO_ITEM generator even in ALTERACAO, where it is
        // replaced by the row's stored key.
        String sql = "select GEN_ID(GEN_ID_PROCESSO_ITEM, 1) FROM RDB$DATABASE rd";
        ResultSet rs = getTransacao().createStatement().executeQuery(sql);
        rs.next();
        int id_processo_item = rs.getInt(1);
        rs.getStatement().close();

        // The mask is removed and the code is wrapped in quotes for SQL. An empty code becomes
        // null, which the SQL writes as NULL.
        String id_material = Util.desmascarar("###.####", Util.extrairStr(linhaEdicao.getCell(1).getData()));

        if (id_material.trim().equals("")) {
            id_material = null;
        }
        else {
            id_material = Util.quotarStr(id_material);
        }

        // Text that cannot be parsed keeps the quantity at 1 and shows "1,00" in the cell. A zero
        // quantity only warns, and the save goes on.
        double quantidade = 1;
        try {
            quantidade = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(3).getData()));
        }catch(Exception ex){
            linhaEdicao.setCellData(3, Util.formatarDecimal("#,##0.00", quantidade));
        }
        if (quantidade == 0) {
            Util.mensagemAlerta("Informe a quantidade!");
        }
        // An empty or unparsable reduction is stored as -1.
        double reducao = -1;
        try {
            reducao = Util.parseBrStrToDouble(Util.extrairStr(linhaEdicao.getCell(5).getData()));
        }catch(Exception ex){ }
        int criterio = 0;
        if (processo.getId_modalidade() == 7) {
            try {
                // A criterion picked from the combo is a Valor with its code. A text label falls
                // back to this table: "Pço Unit" ending in "Absoluta" is 0, other "Pço Unit"
                // labels are 2, other labels ending in "Absoluta" are 1, and the rest are 3.
                criterio = Util.extrairInteiro(((Valor) linhaEdicao.getCell(6).getData()).getValor());
            }catch(Exception ex){
                if (linhaEdicao.getCell(6).getData().toString().startsWith("P\u00e7o Unit")) {
                    if (linhaEdicao.getCell(6).getData().toString().endsWith("Absoluta")) {
                        criterio = 0;
                    }
                    else {
                        criterio = 2;
                    }
                }

                else if (linhaEdicao.getCell(6).getData().toString().endsWith("Absoluta")) {
                    criterio = 1;
                }
                else {
                    criterio = 3;
                }
            }
        }
        /* referencia */
        double referencia = -1;
        try {
            boolean utilizar_original = true;
            // No snapshot is used while inserting, or when there is none. In that case the
            // displayed value is always saved.
            String valor_original = (valores_originais == null || valores_originais.length <= 0 || modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO) ? null : valores_originais[numLinhaEdicao];
            String valor_atual = Util.extrairStr(linhaEdicao.getCell(processo.getId_modalidade() == 7 ? 7 : 5).getData());

            if (valor_original != null) {
                String[] split_valor_atual = valor_atual.split(",");
                String[] split_valor_original = valor_original.split(",");

                // The displayed value counts as unchanged when its whole part matches the snapshot
                // and its decimals match the snapshot's first 2 decimals (rounding on, or at most
                // 2 snapshot decimals) or first 4. Snapshot "12,34123" and display "12,34" keep
                // 12.34123.
                if (!split_valor_atual[0].equals(split_valor_original[0]) ||
                    !split_valor_atual[1].equals(split_valor_original[1].substring(0,(chkArredondaDecimais.getState() || split_valor_original[1].length() <= 2) ? 2 : 4))
                ) {
                    utilizar_original = false;
                }
            }
            else {
                utilizar_original = false;
            }

            referencia = (utilizar_original) ? Util.parseBrStrToDouble(valor_original) : Util.parseBrStrToDouble(valor_atual);

            // A changed value replaces the snapshot entry, so later re-rounding starts from what
            // the user typed.
            if (!utilizar_original) {
                if (valores_originais != null && modeloTeclas.getStatusTabela() != StatusTabela.INSERCAO) {
                    valores_originais[numLinhaEdicao] = Util.parseSqlToBrFloat(referencia);
                }
            }
        }
        catch (Exception ex) {
        }

        String descricao = "", unidade = "";
        try { descricao = linhaEdicao.getCell(2).getData().toString(); } catch (Exception e) {}
        try { unidade = linhaEdicao.getCell(4).getData().toString(); } catch (Exception e) {}
        int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
        // ORDEM follows the model position: row index 4 is saved as 5.
        int ordem = idx_edicao + 1;

        // Insertion first counts records of this process with the same code, in the same phase
        // when phases are shown. When configuracao[13] reads 0, an existing one stops the save
        // with an error. A null code matches nothing in SQL, so the count is 0.
        if (modeloTeclas.getStatusTabela() == StatusTabela.INSERCAO) {
            String and_fase = "";
            if (txtFase.isVisible()) {
                and_fase = "\nand fase = " + (txtFase.getSelectedIndex() + 1);
            }
            /* primeiro, verifica se o item já está presente na tabela memorial 
             * atual 
             */
            sql = "select count(id_processo_item) from obtanix_processo_item \n" +
                  "where id_processo = "+ processo.getId_processo() +"\n" +
                  "and id_modalidade = "+ processo.getId_modalidade() +"\n" +
                  "and id_material = "+ id_material +  and_fase;
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            qry.next();
            int liberaMemorial = 0;

            if (Global.configuracao[13] != null) {
                liberaMemorial = Util.extrairInteiro(Global.configuracao[13]);
            }

            if (qry.getInt(1) != 0 && !id_material.equals("") && liberaMemorial == 0) {
                Util.mensagemErro("Item j\u00e1 est\u00e1 presente na tabela atual! Verifique.");
                qry.getStatement().close();
                qry.close();
                return modeloTeclas.getStatusTabela();
            }
            qry.getStatement().close();
            qry.close();

            if (processo.getId_modalidade() == 7 && criterio == -1) {
                criterio = 0;
            }

            // Quotes are doubled because both values are embedded inside quoted literals in the
            // insert.
            descricao = descricao.replaceAll("'","''");
            unidade = unidade.replaceAll("'","''");

            sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE) VALUES ("+ id_processo_item +", "+ processo.getId_processo() +", "+ processo.getId_modalidade() +", "+ 
                    id_material +", "+ Global.exercicio +", "+ Util.quotarStr(Global.Orgao.id) +", "+ ordem +", "+ quantidade +","+ reducao+","+ criterio +","+ referencia+", '"+ descricao +"', '"+ unidade +"', "+ 0 +")";
            // Same two-record phase rule as in the import: the selected phase gets the quantity,
            // the next phase gets 0, and the next phase uses key + 1.
            if(txtFase.isVisible()) {
                sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE) VALUES ("+ id_processo_item +", "+ processo.getId_processo() +", "+ processo.getId_modalidade() +", "+
                    id_material +", "+ Global.exercicio +", "+ Util.quotarStr(Global.Orgao.id) +", "+ ordem +", "+ quantidade +","+ reducao+","+ criterio +","+ referencia+", '"+ descricao +"', '"+ unidade +"', "+ (txtFase.getSelectedIndex() + 1) +")";
                Statement s = getTransacao().createStatement();
                s.executeUpdate(sql);
                s.close();
                
                sql = "insert into OBTANIX_PROCESSO_ITEM (ID_PROCESSO_ITEM, ID_PROCESSO, ID_MODALIDADE, ID_MATERIAL, ID_EXERCICIO, ID_ORGAO, ORDEM, QUANTIDADE, REDUCAO, CRITERIO, REFERENCIA, DESCRICAO, UNIDADE, FASE) VALUES ("+ (id_processo_item+1) +", "+ processo.getId_processo() +", "+ processo.getId_modalidade() +", "+ 
                    id_material +", "+ Global.exercicio +", "+ Util.quotarStr(Global.Orgao.id) +", "+ ordem +", 0, "+ reducao+","+ criterio +","+ referencia+", '"+ descricao +"', '"+ unidade +"', "+ (txtFase.getSelectedIndex() + 2) +")";
            }
            Statement s = getTransacao().createStatement();
            s.executeUpdate(sql);
            s.close();
            // The key is stored under the row's model index. removerItem, the move methods and
            // salvaOrdenacaoItens all rely on position i holding row i's key.
            chave_tabela.put(idx_edicao, id_processo_item);
            // substring(1,8) strips the quotes from a seven-character code: "'0012345'" becomes
            // "0012345". The value assumes the new row is the last one.
            current_itens.put((id_material != null ? id_material.substring(1,8) : descricao),eddyModel.getRowCount()-1);
        }
        else
        if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
            // ALTERACAO updates the record whose key sits at the row's position.
            id_processo_item = (Integer)chave_tabela.get(idx_edicao);

            try {
            /* verificar se a célula que está sendo modificada a quantidade está presente no memorial RCMS */
            String id_material_antigo = Util.desmascarar("###.####", Util.extrairStr(linhaAntiga.getCell(1).getData()));
            if (id_material_antigo.trim().equals("")) {
                id_material_antigo = null;
            }
            sql = "select count(id_processo_item) from obtanix_memorial_rcms where id_processo_item="+ id_processo_item;
            ResultSet qry = getTransacao().createStatement().executeQuery(sql);
            qry.next();
            // When the item has requisition links and the edited column is before 5,
            // DlgMemorialCad is opened. A false result deletes all the item's links and removes
            // the old code from current_itens.
            if (qry.getInt(1) > 0 && tblItem.getSelectedColumn() < 5) {
                DlgMemorialCad dlg_memorial = new DlgMemorialCad(getTransacao(), id_processo_item, id_material, descricao, quantidade);
                dlg_memorial.setVisible(true);
                if (!dlg_memorial.resultado && current_itens.get(id_material_antigo).intValue() != -1) {
                    current_itens.remove(id_material_antigo);
                    /* item não será cadastrado no memorial RCMS. Remove do banco! */
                    sql = "delete from obtanix_memorial_rcms  where id_processo_item="+ id_processo_item;
                    Statement s = getTransacao().createStatement();
                    s.executeUpdate(sql);
                    s.close();
                }
            }
            qry.getStatement().close();
            qry.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            // OBSERVACAO comes from the single shared text area, so the item gets whatever note
            // that area holds at save time.
            sql =   "update OBTANIX_PROCESSO_ITEM set ID_MATERIAL = "+ id_material +", " +
                    " QUANTIDADE = "+ quantidade +", " +
                    " OBSERVACAO = "+ Util.quotarStr(txtObservacao.getText()) +"," +
                    " REDUCAO = "+ reducao +"," +
                    " CRITERIO = "+ criterio +"," +
                    " REFERENCIA = "+ referencia +"," +
                    " DESCRICAO = "+ Util.quotarStr(descricao) +"," +
                    " UNIDADE = "+ Util.quotarStr(unidade) +"," +
                    " ORDEM = "+ ordem +" where ID_PROCESSO_ITEM = "+ id_processo_item;
            Statement s = getTransacao().createStatement();
            s.executeUpdate(sql);
            s.close();
            // Quotes already entered for the item get the new quantity as well.
            sql = "UPDATE OBTANIX_COTACAO SET " +
                " QUANTIDADE = "+ quantidade +" where ID_PROCESSO_ITEM = "+ id_processo_item;
            s = getTransacao().createStatement();
            s.executeUpdate(sql);
            s.close();
        }

        
        // The saved row is no longer editable and loses its edit color. Clearing linhaEdicao ends
        // the edit.
        EddyTableModel.Row row = eddyModel.getRow(idx_edicao);
        row.setRowEditable(false);
        row.setRowForeground(null);

        eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);

        linhaEdicao = null;

        // The array grows by one on every save, insertions and alterations alike, and then slot
        // idx_edicao is overwritten. In the six-column layout that slot gets "0", because the
        // check asks for at least seven columns.
        if (valores_originais == null) {
            valores_originais = new String[1];
        }
        else {
            String[] valores = valores_originais.clone();

            valores_originais = new String[valores_originais.length + 1];
            for (int i=0; i<valores.length; i++) {
                valores_originais[i] = valores[i];
            }
        }
        valores_originais[idx_edicao] = (eddyModel.getColumnCount() >= 7) ? (eddyModel.getRow(idx_edicao).getCell(7).getData() != null) ? eddyModel.getRow(idx_edicao).getCell(7).getData().toString() : "0" : "0";
        return StatusTabela.NAVEGACAO;
        } 
        catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Writes the checkbox as 'S' or 'N' into ARREDONDAR_DECIMAIS through acesso.executarSQL, not
     * through getTransacao(). A false result or an exception shows the same error.
     */
    private void salvarStatusArredondar() {
        String sql = "UPDATE OBTANIX_PROCESSO SET ARREDONDAR_DECIMAIS = "+ ((chkArredondaDecimais.getState()) ? "'S'" : "'N'") +" WHERE ID_PROCESSO = "+ processo.getId_processo() +"     AND ID_MODALIDADE = "+ processo.getId_modalidade() +"     AND ID_EXERCICIO = "+ Global.exercicio +"     AND ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id);
        try {
            boolean ok = acesso.executarSQL(sql);
            if (!ok) {
                Util.mensagemErro("Erro ao atualizar arredondamento dos itens");
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
            Util.mensagemErro("Erro ao atualizar arredondamento dos itens");
        }
    }

    /**
     * Se ordering == 0, entao ordena pela ordem (ou id) do item, Senão, por descrição
     * @param ordering
     */
    private void preencherTabela(int ordering) {
        // All three structures are cleared together, so keys and material positions are rebuilt
        // from the query in display order. When phases are shown, only the selected phase is
        // loaded.
        eddyModel.clearRows();
        chave_tabela.clear();
        current_itens.clear();

        String and_fase = "";
        if (txtFase.isVisible()) {
            and_fase = "    AND PI.FASE = "+ (txtFase.getSelectedIndex() + 1) +"\n";
        }
            String sql = "SELECT DISTINCT PI.ID_MATERIAL, PI.DESCRICAO, PI.ID_PROCESSO_ITEM, \n" +
                "                PI.QUANTIDADE, PI.REDUCAO, PI.CRITERIO, PI.REFERENCIA, \n" +
                "                PI.UNIDADE, PI.COTA, PI.ORDEM \n" +
                "FROM  OBTANIX_PROCESSO_ITEM PI \n"+
                "WHERE PI.ID_PROCESSO = "+ processo.getId_processo() +"\n" +
                "    AND PI.ID_MODALIDADE = "+ processo.getId_modalidade() +"\n" +
                "    AND PI.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +"\n" +
                "    AND PI.ID_EXERCICIO = "+ Global.exercicio +"\n" + 
                and_fase + "ORDER BY ";

            if (ordering == 0) {
                // Items with a stored ORDEM sort by it, and items without one sort by their key in
                // the same sequence. Any other argument sorts by description.
                sql += "CASE WHEN PI.ORDEM IS NOT NULL THEN PI.ORDEM ELSE PI.ID_PROCESSO_ITEM END";
            }
            else {
                sql += "DESCRICAO";
            }
        
        try {

            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            int i = 0;
            String current_material = "";
            int order_index = 1;
            int j = 1;// número da linha, exibido na coluna 0
            while(rs.next()){

                // Each row overwrites modelo and cota, so the last row read decides the split mode
                // for the next import.
                if (rs.getObject("COTA") != null) {
                    modelo = rs.getInt("COTA");
                    cota = true;
                }
                else {
                    cota = false;
                }

                EddyTableModel.Row r = eddyModel.addRow();
                if (rs.getObject(1) != null) {
                    current_material = Util.mascarar("###.####", rs.getString(1));
                }
                else {
                    current_material = "";
                }
                // Column 0 shows the sequence 1, 2, 3 in the order read, whatever the stored ORDEM
                // is.
                r.setCellData(0,j++);
                r.setCellData(1,current_material);
                r.setCellData(2,rs.getString(2));
                r.setCellData(3,Util.parseSqlToBrFloat(rs.getDouble(4))); //quantidade
                r.setCellData(4,rs.getString(8)); //unidade
                // In insertion mode each record's ORDEM is rewritten to its position in this read.
                // This is how an alphabetical reload becomes the stored order.
                if (operacao == ModeloCadastro.TipoOperacao.insercao) {
                    sql = "update obtanix_processo_item set ordem = "+ (order_index++) +" where id_processo_item="+ rs.getInt(3);
                    Statement s = getTransacao().createStatement();
                    s.executeUpdate(sql);
                    s.close();
                }
                if (processo.getId_modalidade() == 7) {
                    r.setCellData(5,Util.parseSqlToBrFloat(rs.getDouble(5))); //redução

                    // Criterion codes 0 and -1 both show as the first label. Codes above 5 leave
                    // column 6 empty.
                    if (rs.getInt(6) == 0 || rs.getInt(6) == -1) {
                        r.setCellData(6,"P\u00e7o Unit / Red Absoluta"); //Crit
                    }
                    else if (rs.getInt(6) == 1) {
                        r.setCellData(6,"P\u00e7o Total / Red Absoluta"); //Crit
                    }
                    else if (rs.getInt(6) == 2) {
                        r.setCellData(6,"P\u00e7o Unit / Red Porcentagem"); //Crit
                    }
                    else if (rs.getInt(6) == 3) {
                        r.setCellData(6,"P\u00e7o Total / Red Porcentagem"); //Crit
                    }
                    else if (rs.getInt(6) == 4) {
                        r.setCellData(6,"P\u00e7o Unit/Porcentagem M\u00e9dia Estimativa"); //Crit
                    }
                    else if (rs.getInt(6) == 5) {
                        r.setCellData(6,"P\u00e7o Total/Porcentagem M\u00e9dia Estimativa"); //Crit
                    }
                }
                int coluna = (processo.getId_modalidade() == 7) ? 7 : 5;
                // The reference goes into column 7 for modality 7 and column 5 otherwise,
                // converted to Brazilian text.
                r.setCellData(coluna, Util.parseSqlToBrFloat(rs.getString(7))); // preço de referência
                chave_tabela.put(i++, rs.getInt(3));
                // current_itens gets the raw, unmasked code, or the description when there is no
                // code. This matches the keys the import looks up.
                if (((rs.getObject(1) != null) && !rs.getString(1).equals("")) || (rs.getString("DESCRICAO") != null)) {
                    current_itens.put((rs.getString(1) != null ? rs.getString(1) : rs.getString("DESCRICAO")),eddyModel.getRowCount()-1);
                }
            }
            rs.getStatement().close();
            eddyModel.fireTableDataChanged();

            // The snapshot is taken from the cells just filled, so valores_originais has one entry
            // per row.
            if (processo.getId_modalidade() == 7) {
                valores_originais = new String[eddyModel.getRowCount()];
                for (int c=0; c<eddyModel.getRowCount(); c++) {
                    valores_originais[c] = eddyModel.getRow(c).getCell(7).getData().toString();
                }
            }
            else {
                valores_originais = new String[eddyModel.getRowCount()];
                for (int c=0; c<eddyModel.getRowCount(); c++) {
                    valores_originais[c] = eddyModel.getRow(c).getCell(5).getData().toString();
                }
            }
        }
        catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
   }

    /**
     * Removes each selected row in turn. The index is reduced by the count already removed,
     * because each removal shifts later rows up. The user may drop quotes and estimates, then the
     * links and the item are deleted. A requisition with no links left gets BAIXA = 'N' again.
     */
    private StatusTabela removerItem(boolean question) {
        if (tblItem.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }
        if (!question || Util.confirmado("Deseja remover o(s) item(s) selecionado(s)?")) {
            int aux_index[] = tblItem.getSelectedRows();
            int posicaoEdicao = -1;
            int itensAfetados = 0;
            for (int j = 0; j < aux_index.length; j++) {
                // Selected rows [2, 5] are removed at model indexes 2 and then 4.
                int id_processo_item = (Integer) chave_tabela.get(posicaoEdicao = (aux_index[j] - j));
                try {
                    String sql_busca = "select * from OBTANIX_COTACAO where ID_PROCESSO_ITEM = " + id_processo_item;
                    ResultSet rs_busca = getTransacao().createStatement().executeQuery(sql_busca);
                    if (rs_busca.next()) {
                        if (Util.confirmado("Atenção, já foi inserido preço para este item. Remover cotação?")) {
                            String sql = "delete from OBTANIX_COTACAO WHERE ID_PROCESSO_ITEM=" + id_processo_item;
                            // The counter is overwritten by each later delete, so the checks below
                            // judge only the item delete: exactly one row must have been affected.
                            itensAfetados = acesso.executarUpdate(getTransacao(), sql);
                        }
                    }
                    sql_busca = "select * from OBTANIX_ESTIMATIVA where ID_PROCESSO_ITEM = " + id_processo_item;
                    rs_busca = getTransacao().createStatement().executeQuery(sql_busca);
                    if (rs_busca.next()) {
                        if (Util.confirmado("Atenção, já foi realizada estimativa para este item. Remover estimativa?")) {
                            String sql = "delete from OBTANIX_ESTIMATIVA WHERE ID_PROCESSO_ITEM=" + id_processo_item;
                            itensAfetados = acesso.executarUpdate(getTransacao(), sql);
                        }
                    }
                    rs_busca.getStatement().close();
                    // Only the first linked requisition is checked for reset. A later one keeps
                    // its BAIXA value.
                    String sql = "select ID_RCMS from OBTANIX_MEMORIAL_RCMS where ID_PROCESSO_ITEM = " + id_processo_item;
                    ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                    Integer id_rcms = null;
                    if (rs.next()) {
                        id_rcms = rs.getInt(1);
                    }
                    sql = "delete from OBTANIX_MEMORIAL_RCMS WHERE ID_PROCESSO_ITEM=" + id_processo_item;
                    itensAfetados = acesso.executarUpdate(getTransacao(), sql);
                    sql = "delete from OBTANIX_PROCESSO_ITEM where ID_PROCESSO_ITEM = " + id_processo_item;
                    itensAfetados = acesso.executarUpdate(getTransacao(), sql);
                    rs.getStatement().close();
                    if (id_rcms != null) {
                        sql = "select count(*) from OBTANIX_MEMORIAL_RCMS L\n"
                                + "inner join OBTANIX_PROCESSO_ITEM P on L.ID_PROCESSO_ITEM = P.ID_PROCESSO_ITEM\n"
                                + "where L.ID_RCMS = " + id_rcms + " and P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and P.ID_EXERCICIO = " + Global.exercicio;
                        ResultSet rs2 = getTransacao().createStatement().executeQuery(sql);
                        rs2.next();
                        int qtde = rs2.getInt(1);
                        rs2.getStatement().close();
                        if (qtde == 0) {
                            sql = "update RCMS set BAIXA = 'N' where ID_RCMS = " + id_rcms + " and "
                                    + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and "
                                    + "id_exercicio = " + Global.exercicio;
                            Statement s = getTransacao().createStatement();
                            s.executeUpdate(sql);
                            s.close();
                        }
                    }

                } catch (SQLException ex) {
                    ex.printStackTrace();
                }
                // Zero or several rows affected stops the method, and the remaining selected rows
                // stay.
                if (!(itensAfetados != 0)) {
                    Util.mensagemErro("Nenhum item removido!");
                    return modeloTeclas.getStatusTabela();
                }
                if (itensAfetados > 1) {
                    Util.mensagemErro("Múltiplos itens afetados!");
                    return modeloTeclas.getStatusTabela();
                }
                // Keys after the removed position move down one: {0:a, 1:b, 2:c} without 1 becomes
                // {0:a, 1:c}. Each following row's order number drops by 1, so 3 becomes 2.
                chave_tabela.remove(posicaoEdicao);
                // Desloca as chaves seguintes para cima
                for (int i = posicaoEdicao; i < chave_tabela.size(); i++) {
                    Object aux_key = chave_tabela.get(i + 1);
                    chave_tabela.put(i, aux_key);
                    chave_tabela.remove(i + 1);

                    // Ajustar tabela
                    eddyModel.setValueAt(((Integer) eddyModel.getValueAt(i + 1, 0)).intValue() - 1, i + 1, 0);
                }
                eddyModel.removeRow(posicaoEdicao);
            }
            // In confirm mode one delete event is fired here. The silent mode used for several
            // rows fires a full data change at the end instead.
            if (question) {
                eddyModel.fireTableRowsDeleted(posicaoEdicao, posicaoEdicao);
            }
        }
        if (!question) {
            eddyModel.fireTableDataChanged();
        }
        return modeloTeclas.getStatusTabela();
    }

    /**
     * Opens the material search with the typed text. The callback fills row x, which is final so
     * the anonymous class can read it. No choice clears the code, unit and modality 7 reference. A
     * choice sets the masked code, name or description, and unit. With more than six columns it
     * also sets the last purchase price and resets the criterion to the first item.
     */
    private void procurarMaterial(String descricao, int linha, int coluna) {
        final int x = linha;
        int y = coluna;
        int usarDescricao = Util.extrairInteiro(Global.configuracao[14]);
        boolean usarDesc = false;
        if (usarDescricao == 1) {
            usarDesc = true;
        }
        final DlgBuscaMaterial dlg = new DlgBuscaMaterial(acesso.getConexao(), Global.id_estoque, -1, usarDesc,
                new DlgBuscaMaterial.Callback() {
                    public void acao(DlgBuscaMaterial.Material m) {
                        if (m == null) {
                            eddyModel.getCellAt(x, 1).setData(null);
                            eddyModel.getCellAt(x, 4).setData(null);
                            if (eddyModel.getColumnCount() > 6) {
                                eddyModel.getCellAt(x, 7).setData(null);
                            }
                            eddyModel.fireTableRowsUpdated(x, x);
                        } else {
                            int usarDescricao = Util.extrairInteiro(Global.configuracao[14]);
                            eddyModel.getCellAt(x, 1).setData(Util.mascarar("###.####", m.getId_material()));
                            // configuracao[14] = 0 shows the catalog name, and any other value
                            // shows the catalog description, which matches getDescricaoMaterial.
                            if (usarDescricao == 0) {
                                eddyModel.getCellAt(x, 2).setData(m.getNome());
                            } else {
                                eddyModel.getCellAt(x, 2).setData(m.getDescricao());
                            }
                            eddyModel.getCellAt(x, 4).setData(m.getUnidade());
                            try {
                                String sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra)" + " from compra_item "
                                        + "where id_material=" + Util.quotarStr(m.getId_material()) + ")";
                                ResultSet rs = MemorialCad.this.getTransacao().createStatement().executeQuery(sql);
                                if (eddyModel.getColumnCount() > 6) {
                                    if (rs.next()) {
                                        eddyModel.getCellAt(x, 7).setData(Util.parseSqlToBrFloat(rs.getDouble(1)));
                                    }
                                    edtCriterio.setSelectedIndex(0);
                                    eddyModel.getCellAt(x, 6).setData(edtCriterio.getSelectedItem().toString());
                                }
                                rs.getStatement().close();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            eddyModel.fireTableRowsUpdated(x, x);
                        }
                    }
                }, Global.exercicio, Global.Orgao.id, false, false, null, false, false);
        // The dialog searches with the text the user typed into the material cell.
        dlg.buscar(descricao);
    }

    /**
     * Called when column 1 changes. It looks up an active material: INATIVO not 'S' or null. It
     * returns the name or description, or null when none is found, and writes the unit into column
     * 4. The last purchase price goes into column 7 when there are more than six columns, or
     * column 5 otherwise.
     */
    private String getDescricaoMaterial(String id_material, int linha) {
        int usarDescricao = Util.extrairInteiro(Global.configuracao[14]);
        String sql = "";
        if (usarDescricao == 0) {
            sql = "select first 1 NOME, unidade from ESTOQUE_MATERIAL where (INATIVO <> 'S' or INATIVO is null)"
                    + " AND ID_MATERIAL = " + Util.quotarStr(id_material);
        } else {
            sql = "select first 1 DESCRICAO, unidade from ESTOQUE_MATERIAL where (INATIVO <> 'S' or INATIVO is null)"
                    + " AND ID_MATERIAL = " + Util.quotarStr(id_material);
        }
        ResultSet rs = null;
        try {
            rs = getTransacao().createStatement().executeQuery(sql);
            String saida;
            if (rs.next()) {
                saida = rs.getString(1);
                // Column 4 goes through the model's plain branch, so this does not trigger another
                // lookup.
                eddyModel.setValueAt(rs.getString(2), linha, 4);
            } else {
                saida = null;
            }
            rs.getStatement().close();
            rs.close();
            sql = "select ci.vl_unitario from compra_item ci where ci.id_itemcompra=(select max(id_itemcompra)"
                    + " from compra_item "
                    + "where id_material=" + Util.quotarStr(id_material) + ")";
            rs = getTransacao().createStatement().executeQuery(sql);
            if (rs.next()) {
                if (eddyModel.getColumnCount() > 6) {
                    eddyModel.setValueAt(Util.parseSqlToBrFloat(rs.getDouble(1)), linha, 7);
                } else if (eddyModel.getColumnCount() > 4) {
                    eddyModel.setValueAt(Util.parseSqlToBrFloat(rs.getDouble(1)), linha, 5);
                }
            }
            rs.getStatement().close();
            return saida;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Builds a new JTable and model each time it is called, replacing the view in scrlItem. Column
     * positions depend on the modality when it runs. The setValueAt override turns a code entry
     * into a catalog lookup and an Enter in the material column into a search dialog.
     */
    private void iniciarTabela() {
        tblItem = new JTable();
        eddyModel = new EddyTableModel() {
            @Override
            public void setValueAt(Object object, int linha, int coluna) {
                // A code in column 1 fills column 2 with the catalog text. An unknown code makes
                // both cells null.
                if (coluna == 1) {
                    String id_material = Util.desmascarar("###.####", Util.extrairStr(object));
                    String descricao = getDescricaoMaterial(id_material, linha);
                    if (descricao == null) {
                        object = null;
                    }
                    // Insira a descricao ao lado
                    super.setValueAt(descricao, linha, 2);

                    eddyModel.fireTableRowsUpdated(linha, linha);
                    super.setValueAt(object, linha, coluna);
                } else if (coluna == 2 && enter_pressed) {
                    String descricao = Util.extrairStr(object);
                    procurarMaterial(descricao, linha, coluna);
                    exibir_avisos = false;
                    enter_pressed = false;
                } else {
                    // Every other column sets the cell directly, and no change event is fired
                    // here.
                    eddyModel.getCellAt(linha, coluna).setData(object);
                }
            }
        };
        // The Enter press is consumed and only flags that the next column-2 commit must open the
        // search.
        tblItem.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER) {
                    evt.consume();
                    enter_pressed = true;
                }
            }
        });
        tblItem.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlItem.setViewportView(tblItem);
        edtMaterial = new JTextField();
        edtUnidade = new JTextField();
        edtCodMaterial = new EddyFormattedTextField();
        edtQuantidade = new EddyNumericField();
        edtMaterial.setFont(new java.awt.Font("Dialog", 0, 11));
        edtUnidade.setFont(new java.awt.Font("Dialog", 0, 11));
        edtCodMaterial.setFont(new java.awt.Font("Dialog", 0, 11));
        edtQuantidade.setFont(new java.awt.Font("Dialog", 0, 11));
        edtQuantidade.setMaximumFractionDigits(4);
        edtCodMaterial.setMask("###.####");
        edtMaterial.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                if (evt.getKeyCode() == java.awt.event.KeyEvent.VK_ENTER) {
                    evt.consume();
                    enter_pressed = true;
                }
            }
        });
        // Columns 0 to 4 are always order, code, material, quantity and unit. Modality 7 adds
        // reduction at 5 and criterion at 6 and puts the reference at 7; other processes have the
        // reference at 5. Every index used in this class depends on this order.
        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Ordem");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.INTEGER);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Cód. material");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Material");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Quantidade");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Unidade");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        tblItem.setModel(eddyModel);
        if (processo != null && processo.getId_modalidade() == 7) {
            lblAlteraValores.setVisible(true);
            edtReducao = new EddyNumericField();
            edtReducao.setFont(new java.awt.Font("Dialog", 0, 11));
            edtReducao.setMaximumFractionDigits(4);
            edtReducao.setDecimalFormat("#,##0.0000");
            c = new EddyTableModel.Column();
            c.setColumn("R. Min. Lances");
            c.setAlign(SwingConstants.LEFT);
            c.setDataType(Types.VARCHAR);
            eddyModel.addColumn(c);
//        Critério de julgamento
            edtCriterio = new JComboBox();
            edtCriterio.setFont(new java.awt.Font("Dialog", 0, 11));

            // Each combo item shows an alias and carries the CRITERIO code. salvarItem reads the
            // code from the Valor when the cell holds one.
            Valor v = new Valor();
            v.setAlias("Pço Unit/Red Absoluta");
            v.setValor(0);
            edtCriterio.addItem(v);

            Valor v1 = new Valor();
            v1.setAlias("Pço Total/Red Absoluta");
            v1.setValor(1);
            edtCriterio.addItem(v1);

            Valor v2 = new Valor();
            v2.setAlias("Pço Unit/Red Porcentagem");
            v2.setValor(2);
            edtCriterio.addItem(v2);

            Valor v3 = new Valor();
            v3.setAlias("Pço Total/Red Porcentagem");
            v3.setValor(3);
            edtCriterio.addItem(v3);

            // Verificar se tem critério por média
            if (utilizarCriterioPorMedia()) {
                // Criteria 4 and 5 are offered only when utilizarCriterioPorMedia finds the
                // configuration flag set.
                v = new Valor();
                v.setAlias("Pço Unit/Porcentagem Média Estimativa");
                v.setValor(4);
                edtCriterio.addItem(v);

                v = new Valor();
                v.setAlias("Pço Total/Porcentagem Média Estimativa");
                v.setValor(5);
                edtCriterio.addItem(v);
            }

            c = new EddyTableModel.Column();
            c.setColumn("Crit. de julg.");
            c.setAlign(SwingConstants.LEFT);
            c.setDataType(Types.VARCHAR);
            eddyModel.addColumn(c);
        }
        edtReferencia = new EddyNumericField();
        edtReferencia.setFont(new java.awt.Font("Dialog", 0, 11));
        edtReferencia.setMaximumFractionDigits(5);
        edtReferencia.setDecimalFormat("#,##0.00000");
        c = new EddyTableModel.Column();
        c.setColumn("Pr. Referência");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);

        // Columns 1 to 4 always have these editors. Columns 5 to 7 depend on the layout chosen
        // above.
        tblItem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtCodMaterial));
        tblItem.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtMaterial));
        tblItem.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtQuantidade));
        tblItem.getColumnModel().getColumn(4).setCellEditor(new DefaultCellEditor(edtUnidade));
        if (processo != null && processo.getId_modalidade() == 7) {
            tblItem.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtReducao));
            tblItem.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(edtCriterio));
            tblItem.getColumnModel().getColumn(7).setCellEditor(new DefaultCellEditor(edtReferencia));

            tblItem.getColumnModel().getColumn(5).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(6).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(7).setCellRenderer(new EddyTableCellRenderer());
        } else {

            tblItem.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtReferencia));
            tblItem.getColumnModel().getColumn(5).setCellRenderer(new EddyTableCellRenderer());
        }

        // Ajustar tamanho das colunas

        if (processo != null && processo.getId_modalidade() == 7) {
            // One width per column: eight entries for modality 7 and six otherwise, matching the
            // column count.
            int tamanhoColunas[] = {3, 35, 180, 20, 5, 25, 150, 10};
            for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
                tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
                tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            }
        } else {
            int tamanhoColunas[] = {3, 35, 180, 20, 5, 10};
            for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
                tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
                tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
            }
        }
        // Links the key handler to this form's item methods. Each one returns the state the table
        // should enter.
        modeloTeclas = new ModeloTeclas() {

            public StatusTabela inserir() {
                return inserirItem();
            }

            @Override
            public StatusTabela salvar() {
                return salvarItem();
            }

            public StatusTabela cancelar() {
                return cancelarItem();
            }

            public StatusTabela remover() {
                return removerItem(true);
            }

            @Override
            public StatusTabela alterar() {
                return alterarItem();
            }

            public StatusTabela personalizado(KeyEvent e) {
                return getStatusTabela();
            }

            @Override
            public void setStatusTabela(StatusTabela statusTabela) {
                // Only a real state change updates the links: editing enables Cancel and Save
                // only, and navigation enables the rest.
                if (statusTabela != getStatusTabela()) {
                    switch (statusTabela) {
                        case INSERCAO:
                        case ALTERACAO:
                            lblInserir.setEnabled(false);
                            lblAlterar.setEnabled(false);
                            lblRemover.setEnabled(false);
                            lblCancelar.setEnabled(true);
                            lblSalvar.setEnabled(true);
                            break;
                        case NAVEGACAO:
                            lblInserir.setEnabled(true);
                            lblAlterar.setEnabled(true);
                            lblRemover.setEnabled(true);
                            lblCancelar.setEnabled(false);
                            lblSalvar.setEnabled(false);
                            break;
                        default:
                            break;
                    }
                    super.setStatusTabela(statusTabela);
                }

            }
        };
        // From here on, keys on the table and the invocar calls from the links run these handlers.
        modeloTeclas.instalar(tblItem);
    }

    /**
     * Reads configuration row 1. True only when CRITERIO_JULGAMENTO_MEDIA is exactly "S"; a
     * missing row gives false.
     */
    private boolean utilizarCriterioPorMedia()
    {
        String sql = "SELECT CRITERIO_JULGAMENTO_MEDIA \nFROM OBTANIX_CONFIGURACAO \nWHERE ID_CONFIGURACAO = 1";
        EddyDataSource.Query qry = acesso.newQuery(sql);
        if (qry.next())
        {
            return "S".equals(qry.getString("CRITERIO_JULGAMENTO_MEDIA"));
        } else
        {
            return false;
        }
    }

    /**
     * For modality 7, appends the reduction and criterion columns with criteria 0 to 3 to the
     * existing model. It binds editors and renderers at indexes 5 and 6. setAlign(2) and
     * setDataType(12) are the values of SwingConstants.LEFT and Types.VARCHAR.
     */
    public void completaTabela()
    {
        if (processo.getId_modalidade() == 7)
        {
            edtReducao = new EddyNumericField();
            edtReducao.setFont(new Font("Dialog", 0, 11));
            edtReducao.setMaximumFractionDigits(4);
            edtReducao.setDecimalFormat("#,##0.0000");
            edtReferencia = new EddyNumericField();
            edtReferencia.setFont(new Font("Dialog", 0, 11));
            edtReferencia.setMaximumFractionDigits(4);
            edtReferencia.setDecimalFormat("#,##0.0000");
            EddyTableModel.Column c = new EddyTableModel.Column();
            c.setColumn("R. Min. Lances");
            c.setAlign(2);
            c.setDataType(12);
            eddyModel.addColumn(c);
            edtCriterio = new JComboBox<>();
            edtCriterio.setFont(new Font("Dialog", 0, 11));
            Valor v = new Valor();
            v.setAlias("P\u00e7o Unit/Red Absoluta");
            v.setValor(0);
            edtCriterio.addItem(v);
            Valor v1 = new Valor();
            v1.setAlias("P\u00e7o Total/Red Absoluta");
            v1.setValor(1);
            edtCriterio.addItem(v1);
            Valor v2 = new Valor();
            v2.setAlias("P\u00e7o Unit/Red Porcentagem");
            v2.setValor(2);
            edtCriterio.addItem(v2);
            Valor v3 = new Valor();
            v3.setAlias("P\u00e7o Total/Red Porcentagem");
            v3.setValor(3);
            edtCriterio.addItem(v3);
            c = new EddyTableModel.Column();
            c.setColumn("Crit. de julg.");
            c.setAlign(2);
            c.setDataType(12);
            eddyModel.addColumn(c);
            tblItem.getColumnModel().getColumn(5).setCellEditor(new DefaultCellEditor(edtReducao));
            tblItem.getColumnModel().getColumn(6).setCellEditor(new DefaultCellEditor(edtCriterio));
            tblItem.getColumnModel().getColumn(5).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(6).setCellRenderer(new EddyTableCellRenderer());
            int tamanhoColunas[] = {
                10, 150
            };
            // Widths are set from column 4 on, taking the two array entries for indexes 4 and 5.
            for (int i = 4; i < tblItem.getColumnModel().getColumnCount(); i++)
            {
                tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i - 4]);
            }

        }
    }

    public Callback getCallback()
    {
        return callback;
    }

    public void setCallback(Callback callback)
    {
        this.callback = callback;
    }

    /**
     * Commits any open cell edit and clears the fields of pnlCentro. It then clears processo and
     * asks for a new one. Rows and keys are cleared by salvarRegistro before this runs.
     */
    private void novoRegistro()
    {
        try
        {
            tblItem.getCellEditor().stopCellEditing();
        }
        catch(Exception ex)
        {
        }
        Util.limparCampos(pnlCentro);
        lblBuscarProcesso.setEnabled(true);
        processo = null;
        buscarProcesso();
    }

    /**
     * Rewrites every reference cell from valores_originais. The Brazilian text is first read as a
     * number: "1.234,56789" becomes 1234.56789. The snapshot must have at least one entry per row.
     * edtReferencia keeps the decimal format of the last row.
     */
    private void formataDecimais(boolean arredondar)
    {
        int coluna = processo.getId_modalidade() == 7 ? 7 : 5;
        if(valores_originais != null && valores_originais.length > 0)
        {
            for(int i = 0; i < eddyModel.getRowCount(); i++)
            {
                double valor_decimal = Util.extrairDouble(valores_originais[i].replace(".", "").replace(",", "."));
                String reducao = Util.extrairStr(eddyModel.getRow(i).getCell(5).getData());
                reducao = reducao.substring(reducao.lastIndexOf(",") + 1, reducao.length());
                // With rounding on, the places come from the decimals of column 5: none or five
                // gives 2, and any other count gives that count, so "0,0001" gives 4. With
                // rounding off the value is 5, which falls to the default case.
                int qtde_casas = arredondar ? reducao.length() == 0 || reducao.length() == 5 ? 2 : reducao.length() : 5;
                // Outside modality 7, column 5 is the reference itself, so rounding on always
                // means two places.
                if(arredondar && coluna == 5)
                    qtde_casas = 2;
                switch(qtde_casas)
                {
                case 2:
                    // Adds half a unit of the last place before cutting: 12.34567 + 0.00501 gives
                    // 12.35.
                    valor_decimal = Util.truncarValor(valor_decimal + 0.005 + 1e-05, 2);
                    edtReferencia.setDecimalFormat("#,##0.00");
                    break;

                case 3:
                    valor_decimal = Util.truncarValor(valor_decimal + 0.0005, 3);
                    edtReferencia.setDecimalFormat("#,##0.000");
                    break;

                case 4:
                    valor_decimal = Util.truncarValor(valor_decimal + 5e-05, 4);
                    edtReferencia.setDecimalFormat("#,##0.0000");
                    // fall through

                default:
                    // Used for five places and after case 4: 0.00001 is added and the value is cut
                    // to four decimals, so 12.34567 becomes 12.3456.
                    valor_decimal = Util.truncarValor(valor_decimal + 1e-05, 4);
                    edtReferencia.setDecimalFormat("#,##0.0000");
                    break;
                }
                eddyModel.getRow(i).setCellData(coluna, Util.parseSqlToBrFloat(valor_decimal));
                edtReferencia.setValue(valor_decimal);
            }

            eddyModel.fireTableDataChanged();
        }
    }

    /**
     * Renumbers ORDEM 1..n in display order, using the key at each position. It runs when the
     * order was changed or when the highest stored ORDEM differs from the row count: five rows
     * with a maximum of 7 become 1 to 5.
     */
    private void salvaOrdenacaoItens()
    {
        String sql = "SELECT MAX(ORDEM) as MAIOR FROM OBTANIX_PROCESSO_ITEM LPI WHERE LPI.ID_PROCESSO = " + processo.getId_processo() + " AND LPI.ID_MODALIDADE = " + processo.getId_modalidade() + " AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND LPI.ID_EXERCICIO = " + Global.exercicio;
        try
        {
            ResultSet rs = acesso.getQuery(sql);
            if(rs.next() && (mudou_ordenacao || rs.getInt("MAIOR") != eddyModel.getRowCount()))
                for(int i = 0; i < eddyModel.getRowCount(); i++)
                {
                    int id_processo_item = (Integer) chave_tabela.get(i);
                    sql = (new StringBuilder()).append("UPDATE OBTANIX_PROCESSO_ITEM SET \nORDEM = ").append(i + 1).append("\n").append(" WHERE ID_PROCESSO_ITEM = ").append(id_processo_item).append("\n").append("     AND ID_PROCESSO = ").append(processo.getId_processo()).append("\n").append("     AND ID_MODALIDADE = ").append(processo.getId_modalidade()).append("\n").append("     AND ID_ORGAO = ").append(Util.quotarStr(Global.Orgao.id)).append("\n").append("     AND ID_EXERCICIO = ").append(Global.exercicio).toString();
                    // Each update must touch exactly one record. Otherwise the code in the row's
                    // column 1 is named in the error.
                    if(getTransacao().createStatement().executeUpdate(sql) != 1)
                        Util.mensagemErro("Erro ao atualizar ordem do material " + eddyModel.getRow(i).getCell(1).getData().toString());
                }

        }
        catch(Exception ex)
        {
            Util.mensagemErro("Erro ao verificar ordena\u00e7\u00e3o dos itens");
            ex.printStackTrace();
        }
    }

    /**
     * Copies the items of another process in its ORDEM order. An item with lots always becomes a
     * new row and its lots are copied under the new key. Other items add their quantity to rows
     * with the same code or description, and become new rows when nothing matches. Each save goes
     * through salvarItem with the key state set first.
     */
    private void importarItensProcesso(DlgBuscaProcesso.Processo processo_encontrado)
    {
        boolean mensagem_ja_exibida = false;
        // Taken once at the start. If the table was empty, imported items are never merged, not
        // even with each other.
        boolean ja_tem_itens = eddyModel.getRowCount() > 0;
        String sql = (new StringBuilder()).append("SELECT DISTINCT ID_PROCESSO_ITEM, ID_MATERIAL, DESCRICAO, \n          QUANTIDADE, UNIDADE, OBSERVACAO, REDUCAO, CRITERIO, \n          REFERENCIA \nFROM OBTANIX_PROCESSO_ITEM \nWHERE ID_PROCESSO = ").append(processo_encontrado.getId_processo()).append("\n").append("    AND ID_ORGAO = ").append(Util.quotarStr(Global.Orgao.id)).append("\n").append("    AND ID_EXERCICIO = ").append(processo_encontrado.getId_exercicio()).append("\n").append("    AND ID_MODALIDADE = ").append(processo_encontrado.getId_modalidade()).append("\n").append("ORDER BY ORDEM").toString();
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while(qry.next()) 
        {
            String id_material = qry.getString("ID_MATERIAL");
            String descricao_material = qry.getString("DESCRICAO");
            String unidade = qry.getString("UNIDADE");
            double quantidade = qry.getDouble("QUANTIDADE");
            double reducao = qry.getDouble("REDUCAO");
            double referencia = qry.getDouble("REFERENCIA");
            int criterio = qry.getInt("CRITERIO");
            // The next position, which the new row shows in column 0.
            int ordem = eddyModel.getRowCount() + 1;
            int id_processo_item = qry.getInt("ID_PROCESSO_ITEM");
            if(temLote(id_processo_item, processo_encontrado.getId_modalidade(), processo_encontrado.getId_exercicio()))
            {
                EddyTableModel.Row r = eddyModel.addRow();
                r.setCellData(0, ordem);
                r.setCellData(1, Util.mascarar("###.####", id_material));
                r.setCellData(2, descricao_material);
                r.setCellData(3, Util.parseSqlToBrFloat(quantidade));
                r.setCellData(4, unidade);
                if(processo != null && processo.getId_modalidade() == 7)
                {
                    r.setCellData(5, Util.parseSqlToBrFloat(reducao));
                    if(criterio == 0 || criterio == -1)
                        r.setCellData(6, "P\u00e7o Unit / Red Absoluta");
                    else
                    if(criterio == 1)
                        r.setCellData(6, "P\u00e7o Total / Red Absoluta");
                    else
                    if(criterio == 2)
                        r.setCellData(6, "P\u00e7o Unit / Red Porcentagem");
                    else
                    if(criterio == 3)
                        r.setCellData(6, "P\u00e7o Total / Red Porcentagem");
                    else
                    if(criterio == 4)
                        r.setCellData(6, "P\u00e7o Unit/Porcentagem M\u00e9dia Estimativa");
                    else
                    if(criterio == 5)
                        r.setCellData(6, "P\u00e7o Total/Porcentagem M\u00e9dia Estimativa");
                    r.setCellData(7, Util.parseSqlToBrFloat(referencia));
                } else
                {
                    r.setCellData(5, Util.parseSqlToBrFloat(referencia));
                }
                linhaEdicao = r;
                // salvarItem reads the key state to choose between insert and update, so the state
                // is set to INSERCAO before it runs and back to navigation after.
                modeloTeclas.setStatusTabela(StatusTabela.INSERCAO);
                salvarItem();
                modeloTeclas.setStatusTabela(StatusTabela.NAVEGACAO);
                // the item just saved is the last key in the table; its lots are copied under it
                int id_processo_item_atual = (Integer) chave_tabela.get(chave_tabela.size() - 1);
                sql = "SELECT ID_PROCESSO_ITEM, ID_LOTE_ITEM, DESCRICAO, QUANTIDADE, ID_MATERIAL, ID_ESTOQUE, OBSERVACAO, VL_UNITARIO FROM OBTANIX_PROCESSO_LOTE WHERE ID_PROCESSO_ITEM = " + id_processo_item;
                EddyDataSource.Query qryLotes = acesso.newQuery(sql);
                while(qryLotes.next()) 
                {
                    // Each lot keeps its ID_LOTE_ITEM, description, quantity, material, stock,
                    // note and price under the new key.
                    sql = "INSERT INTO OBTANIX_PROCESSO_LOTE(ID_PROCESSO_ITEM, ID_LOTE_ITEM, DESCRICAO, QUANTIDADE, ID_MATERIAL, ID_ESTOQUE, OBSERVACAO, VL_UNITARIO) VALUES(" + id_processo_item_atual + "," + qryLotes.getInt("ID_LOTE_ITEM") + "," + Util.quotarStr(qryLotes.getString("DESCRICAO")) + "," + qryLotes.getDouble("QUANTIDADE") + "," + Util.quotarStr(qryLotes.getString("ID_MATERIAL")) + "," + qryLotes.getInt("ID_ESTOQUE") + "," + Util.quotarStr(qryLotes.getString("OBSERVACAO")) + "," + qryLotes.getDouble("VL_UNITARIO") + ")";
                    try
                    {
                        Statement s = getTransacao().createStatement();
                        s.executeUpdate(sql);
                        s.close();
                    }
                    catch(SQLException ex)
                    {
                        Util.mensagemErro("Erro ao inserir itens do lote" + descricao_material);
                        ex.printStackTrace();
                        // A failing lot insert stops the whole import. Rows saved so far stay in
                        // the transaction.
                        return;
                    }
                }
            }
            else
            {
                boolean salvou_item = false;
                if(ja_tem_itens)
                    for(int i = 0; i < eddyModel.getRowCount(); i++)
                    {
                        String descricao_tabela = eddyModel.getCellAt(i, 2).getData().toString().trim();
                        double quantidade_tabela = Util.parseBrStrToDouble(eddyModel.getCellAt(i, 3).getData().toString());
                        if(eddyModel.getRow(i).getCell(1).getData() != null)
                        {
                            String material_tabela = eddyModel.getCellAt(i, 1).getData().toString().trim();
                            // The unmasked table code is compared with the raw code from the
                            // query.
                            if(Util.desmascarar("###.####", material_tabela).equals(id_material))
                            {
                                if(!mensagem_ja_exibida)
                                {
                                    Util.mensagemInformacao("Importa\u00e7\u00e3o cont\u00e9m materiais j\u00e1 presentes na tabela, estes ter\u00e3o suas quantidades somadas");
                                    mensagem_ja_exibida = true;
                                }
                                // Every matching row gets the imported quantity added and is saved
                                // in ALTERACAO. Two matches mean the amount is added twice.
                                eddyModel.getRow(i).setCellData(3, Util.parseSqlToBrFloat(quantidade_tabela + quantidade));
                                eddyModel.fireTableDataChanged();
                                linhaEdicao = eddyModel.getRow(i);
                                linhaAntiga = eddyModel.getRow(i);
                                modeloTeclas.setStatusTabela(StatusTabela.ALTERACAO);
                                salvarItem();
                                modeloTeclas.setStatusTabela(StatusTabela.NAVEGACAO);
                                salvou_item = true;
                            }
                        } else
                        if(descricao_material.equals(descricao_tabela))
                        {
                            if(!mensagem_ja_exibida)
                            {
                                Util.mensagemInformacao("Importa\u00e7\u00e3o cont\u00e9m materiais j\u00e1 presentes na tabela, estes ter\u00e3o suas quantidades somadas");
                                mensagem_ja_exibida = true;
                            }
                            eddyModel.getRow(i).setCellData(3, Util.parseSqlToBrFloat(quantidade_tabela + quantidade));
                            eddyModel.fireTableDataChanged();
                            linhaEdicao = eddyModel.getRow(i);
                            linhaAntiga = eddyModel.getRow(i);
                            modeloTeclas.setStatusTabela(StatusTabela.ALTERACAO);
                            salvarItem();
                            modeloTeclas.setStatusTabela(StatusTabela.NAVEGACAO);
                            salvou_item = true;
                        }
                    }

                if(!salvou_item)
                {
                    EddyTableModel.Row r = eddyModel.addRow();
                    r.setCellData(0, ordem);
                    r.setCellData(1, Util.mascarar("###.####", id_material));
                    r.setCellData(2, descricao_material);
                    r.setCellData(3, Util.parseSqlToBrFloat(quantidade));
                    r.setCellData(4, unidade);
                    if(processo != null && processo.getId_modalidade() == 7)
                    {
                        // A modality 7 source keeps its reduction and criterion. Any other source
                        // gets reduction "0,01" and the first criterion label.
                        if(processo_encontrado.getId_modalidade() == 7)
                        {
                            r.setCellData(5, Util.parseSqlToBrFloat(reducao));
                            if(criterio == 0 || criterio == -1)
                                r.setCellData(6, "P\u00e7o Unit / Red Absoluta");
                            else
                            if(criterio == 1)
                                r.setCellData(6, "P\u00e7o Total / Red Absoluta");
                            else
                            if(criterio == 2)
                                r.setCellData(6, "P\u00e7o Unit / Red Porcentagem");
                            else
                            if(criterio == 3)
                                r.setCellData(6, "P\u00e7o Total / Red Porcentagem");
                            else
                            if(criterio == 4)
                                r.setCellData(6, "P\u00e7o Unit/Porcentagem M\u00e9dia Estimativa");
                            else
                            if(criterio == 5)
                                r.setCellData(6, "P\u00e7o Total/Porcentagem M\u00e9dia Estimativa");
                            r.setCellData(7, Util.parseSqlToBrFloat(referencia));
                        } else
                        {
                            r.setCellData(5, "0,01");
                            r.setCellData(6, "P\u00e7o Unit / Red Absoluta");
                            r.setCellData(7, Util.parseSqlToBrFloat(referencia));
                        }
                    }
                    else
                        r.setCellData(5, Util.parseSqlToBrFloat(referencia));

                    linhaEdicao = r;
                    modeloTeclas.setStatusTabela(StatusTabela.INSERCAO);
                    salvarItem();
                    modeloTeclas.setStatusTabela(StatusTabela.NAVEGACAO);
                }
            }
        }
    }

    /**
     * True when any lot row exists for the item. Only id_processo_item goes into the query.
     */
    private boolean temLote(int id_processo_item, int id_modalidade, int id_exercicio)
    {
        String sql = (new StringBuilder()).append("SELECT 1 \nFROM OBTANIX_PROCESSO_LOTE \nWHERE ID_PROCESSO_ITEM = ").append(id_processo_item).toString();
        EddyDataSource.Query qry = acesso.newQuery(sql);
        return qry.next();
    }

    /**
     * The chosen process is passed straight to importarItensProcesso, and pesquisarExercicio is
     * turned off before the dialog is shown.
     */
    private void buscarProcessoImportacao()
    {
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(getTransacao(),
            new DlgBuscaProcesso.Callback()
            {

                @Override
                public void acao(DlgBuscaProcesso.Processo processo)
                {
                    if(processo != null)
                    {
                        MemorialCad.this.importarItensProcesso(processo);
                    }
                }
            });
        dlg.pesquisarExercicio = false;
        dlg.setVisible(true);
    }

    /**
     * Builds the form's components, listeners and layout.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        pnlTopo = new JPanel();
        jLabel8 = new JLabel();
        jSeparator6 = new JSeparator();
        lblBuscarProcesso = new EddyLinkLabel();
        pnlCentro = new JPanel();
        jLabel3 = new JLabel();
        txtCodigo = new JTextField();
        scrlItem = new JScrollPane();
        txtObjeto = new JTextField();
        jLabel4 = new JLabel();
        txtModalidade = new JTextField();
        lblInserir = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();
        lblRemover = new EddyLinkLabel();
        lblUp = new JToggleButton();
        lblDown = new JToggleButton();
        jScrollPane1 = new JScrollPane();
        txtObservacao = new JTextArea();
        lbImportarRcms = new EddyLinkLabel();
        lblDefinirLote = new EddyLinkLabel();
        lblAlteraValores = new EddyLinkLabel();
        txtFase = new JComboBox<>();
        lbFase = new JLabel();
        chkArredondaDecimais = new Checkbox();
        lbImportarRcms2 = new EddyLinkLabel();
        chkTabelaDesconto = new Checkbox();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();
        lbImportarRcms1 = new EddyLinkLabel();
        lblAlphabetical = new EddyLinkLabel();
        lblReservarCota = new EddyLinkLabel();

        // When the form gains focus, focus goes to the process code field.
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));
        jLabel8.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jLabel8.setText("Memorial Descritivo");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        lblBuscarProcesso.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png"))); // NOI18N
        lblBuscarProcesso.setText("Buscar processo");
        lblBuscarProcesso.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblBuscarProcesso.setOpaque(false);
        lblBuscarProcesso.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblBuscarProcessoMouseClicked(evt);
            }
        });

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 1053, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.RELATED, 797, Short.MAX_VALUE)
                .add(lblBuscarProcesso, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(pnlTopoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel8)
                    .add(lblBuscarProcesso, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED, -1, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
        );
        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));
        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setText("N\u00ba. Processo:");

        txtCodigo.setEditable(false);
        txtCodigo.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtCodigo.setName(""); // NOI18N
        txtCodigo.setPreferredSize(new Dimension(128, 21));
        txtCodigo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtCodigoActionPerformed(evt);
            }
        });
        txtCodigo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                txtCodigoKeyPressed(evt);
            }
        });

        scrlItem.setBackground(new Color(250, 250, 250));
        scrlItem.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                scrlItemMouseClicked(evt);
            }
        });
        scrlItem.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                scrlItemKeyPressed(evt);
            }
            @Override
            public void keyTyped(KeyEvent evt) {
                scrlItemKeyTyped(evt);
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
        lblInserir.setBackground(new Color(255, 255, 255));
        lblInserir.setIcon(new ImageIcon(getClass().getResource("/img/incluir_16.png"))); // NOI18N
        lblInserir.setText("Inserir");
        lblInserir.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblInserir.setName(""); // NOI18N
        lblInserir.setOpaque(false);
        lblInserir.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblInserirMouseClicked(evt);
            }
        });

        lblAlterar.setBackground(new Color(255, 255, 255));
        lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png"))); // NOI18N
        lblAlterar.setText("Alterar");
        lblAlterar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblAlterar.setName(""); // NOI18N
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new Color(255, 255, 255));
        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png"))); // NOI18N
        lblSalvar.setText("Salvar");
        lblSalvar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblSalvar.setName(""); // NOI18N
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new Color(255, 255, 255));
        lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png"))); // NOI18N
        lblCancelar.setText("Cancelar");
        lblCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblCancelar.setName(""); // NOI18N
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        lblRemover.setBackground(new Color(255, 255, 255));
        lblRemover.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png"))); // NOI18N
        lblRemover.setText("Remover");
        lblRemover.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblRemover.setName(""); // NOI18N
        lblRemover.setOpaque(false);
        lblRemover.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblRemoverMouseClicked(evt);
            }
        });

        lblUp.setIcon(new ImageIcon(getClass().getResource("/img/seta_acima_16.png"))); // NOI18N
        lblUp.setBorderPainted(false);
        lblUp.setContentAreaFilled(false);
        lblUp.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                lblUpActionPerformed(evt);
            }
        });

        lblDown.setIcon(new ImageIcon(getClass().getResource("/img/seta_baixo_16.png"))); // NOI18N
        lblDown.setBorderPainted(false);
        lblDown.setContentAreaFilled(false);
        lblDown.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                lblDownActionPerformed(evt);
            }
        });

        txtObservacao.setColumns(20);
        txtObservacao.setRows(5);
        txtObservacao.setName(""); // NOI18N
        txtObservacao.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtObservacaoFocusGained(evt);
            }
            @Override
            public void focusLost(FocusEvent evt) {
                txtObservacaoFocusLost(evt);
            }
        });
        jScrollPane1.setViewportView(txtObservacao);

        lbImportarRcms.setBackground(new Color(255, 255, 255));
        lbImportarRcms.setIcon(new ImageIcon(getClass().getResource("/img/requisicao.gif"))); // NOI18N
        lbImportarRcms.setText("Importar Requisição");
        lbImportarRcms.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lbImportarRcms.setName(""); // NOI18N
        lbImportarRcms.setOpaque(false);
        lbImportarRcms.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lbImportarRcmsMouseClicked(evt);
            }
        });

        lblDefinirLote.setBackground(new Color(255, 255, 255));
        lblDefinirLote.setIcon(new ImageIcon(getClass().getResource("/img/books_preferences.jpg"))); // NOI18N
        lblDefinirLote.setText("Definir Lote");
        lblDefinirLote.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblDefinirLote.setName(""); // NOI18N
        lblDefinirLote.setOpaque(false);
        lblDefinirLote.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblDefinirLoteMouseClicked(evt);
            }
        });

        lblAlteraValores.setBackground(new Color(255, 255, 255));
        lblAlteraValores.setIcon(new ImageIcon(getClass().getResource("/img/lista_presenca.jpg"))); // NOI18N
        lblAlteraValores.setText("Alterar todos lances e critérios");
        lblAlteraValores.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblAlteraValores.setName(""); // NOI18N
        lblAlteraValores.setOpaque(false);
        lblAlteraValores.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblAlteraValoresMouseClicked(evt);
            }
        });

        txtFase.setFont(new Font("Dialog", 0, 11));
        // Index 0 is phase 1 and index 1 is phase 2. The SQL writes index + 1 as FASE and index +
        // 2 for the next phase's record.
        txtFase.setModel(new DefaultComboBoxModel<String>(new String[]{ "1", "2" }));
        txtFase.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                txtFaseActionPerformed(evt);
            }
        });

        lbFase.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lbFase.setText("Fase:");

        chkArredondaDecimais.setLabel("Arredondar decimais");
        chkArredondaDecimais.setName(""); // NOI18N
        // Changing the checkbox re-rounds all references and stores the choice for the process.
        chkArredondaDecimais.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                chkArredondaDecimaisItemStateChanged(evt);
            }
        });

        lbImportarRcms2.setBackground(new Color(255, 255, 255));
        lbImportarRcms2.setIcon(new ImageIcon(getClass().getResource("/img/requisicao.gif"))); // NOI18N
        lbImportarRcms2.setText("Importar itens de outro processo");
        lbImportarRcms2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lbImportarRcms2.setName(""); // NOI18N
        lbImportarRcms2.setOpaque(false);
        lbImportarRcms2.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lbImportarRcms2MouseClicked(evt);
            }
        });

        chkTabelaDesconto.setLabel("Tabela de Desconto");
        chkTabelaDesconto.setName(""); // NOI18N
        // The handler does nothing. The checkbox state is only read when saving.
        chkTabelaDesconto.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent evt) {
                chkTabelaDescontoItemStateChanged(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(lblInserir, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblAlterar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSalvar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblCancelar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblRemover, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 131, Short.MAX_VALUE)
                        .add(lbImportarRcms2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblAlteraValores, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lbImportarRcms, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblDefinirLote, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .add(28, 28, 28))
                    .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(GroupLayout.LEADING, jScrollPane1)
                            .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(jLabel3)
                                    .add(jLabel4)
                                    .add(lbFase))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtObjeto, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE))
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(txtFase, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED, -1, Short.MAX_VALUE)
                                        .add(chkTabelaDesconto, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(chkArredondaDecimais, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                                    .add(txtModalidade, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)))
                            .add(GroupLayout.LEADING, scrlItem))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(lblDown, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                            .add(lblUp, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE))))
                .addContainerGap())
        );
        pnlCentroLayout.setVerticalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel3)
                    .add(txtObjeto, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel4)
                    .add(txtModalidade, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(txtFase, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .add(lbFase))
                    .add(chkArredondaDecimais, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(chkTabelaDesconto, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(scrlItem, GroupLayout.DEFAULT_SIZE, 154, Short.MAX_VALUE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(lblInserir, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .add(lblAlterar, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                            .add(lblSalvar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .add(lblCancelar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .add(lblRemover, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .add(lbImportarRcms, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .add(lblDefinirLote, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .add(lblAlteraValores, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .add(lbImportarRcms2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(lblUp)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblDown)
                        .add(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));
        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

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

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo");
        btnSalvarNovo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        lbImportarRcms1.setBackground(new Color(255, 255, 255));
        lbImportarRcms1.setIcon(new ImageIcon(getClass().getResource("/img/show-list.gif"))); // NOI18N
        lbImportarRcms1.setText("Listar Requisições");
        lbImportarRcms1.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lbImportarRcms1.setName(""); // NOI18N
        lbImportarRcms1.setOpaque(false);
        lbImportarRcms1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lbImportarRcms1MouseClicked(evt);
            }
        });

        lblAlphabetical.setBackground(new Color(255, 255, 255));
        lblAlphabetical.setIcon(new ImageIcon(getClass().getResource("/img/order_alphabetical_asc.gif"))); // NOI18N
        lblAlphabetical.setText("Ordem Alfabética");
        lblAlphabetical.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblAlphabetical.setName(""); // NOI18N
        lblAlphabetical.setOpaque(false);
        lblAlphabetical.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblAlphabeticalMouseClicked(evt);
            }
        });

        lblReservarCota.setBackground(new Color(255, 255, 255));
        lblReservarCota.setIcon(new ImageIcon(getClass().getResource("/img/lista_presenca.jpg"))); // NOI18N
        lblReservarCota.setText("Reservar Cota");
        lblReservarCota.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblReservarCota.setName(""); // NOI18N
        lblReservarCota.setOpaque(false);
        lblReservarCota.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblReservarCotaMouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 340, Short.MAX_VALUE)
                .add(lblReservarCota, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblAlphabetical, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lbImportarRcms1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .add(34, 34, 34))
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(lblAlphabetical, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .add(lbImportarRcms1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .add(lblReservarCota, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(btnSalvarFechar)
                        .add(btnCancelar)
                        .add(btnSalvarNovo)))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        add(pnlBaixo, BorderLayout.SOUTH);
    }// </editor-fold>

    /**
     * Works only in insertion mode. A pending edit is saved first, because preencherTabela clears
     * the rows. Reloading in insertion mode rewrites ORDEM, and mudou_ordenacao makes
     * salvaOrdenacaoItens renumber at save time.
     */
    private void lblAlphabeticalMouseClicked(java.awt.event.MouseEvent evt) {
        // Alguem mudou a ordem da Tabela
        this.mudou_ordenacao = true;
        if (this.operacao == ModeloCadastro.TipoOperacao.insercao) {
            if (this.modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO) {
                this.salvarItem();
            }
            int alphabetical = 0;
            if (this.lblUp.isEnabled()) {
                alphabetical = 1;
            }
            this.preencherTabela(alphabetical);
            this.SwapOrderButton();
        } else {
            componente.Util.mensagemAlerta("Operação não pode ser realizada em modo de alteração!");
        }
    }

    /**
     * Lists the requisitions linked to this process through memorial links or lot links, each
     * once, sorted by id. LIKE against the quoted id matches the id exactly when it holds no
     * wildcard.
     */
    private void lbImportarRcms1MouseClicked(java.awt.event.MouseEvent evt) {
        String sql = "select distinct(lmr.id_rcms), LMR.ID_EXERCICIO from obtanix_memorial_rcms lmr "
                + " where lmr.id_processo_item in (select lpi.id_processo_item from obtanix_processo_item lpi "
                + " where LPI.ID_PROCESSO LIKE " + this.processo.getId_processo()
                + " and lpi.id_modalidade=" + this.processo.getId_modalidade()
                + " and lpi.id_orgao=" + Util.quotarStr(Global.Orgao.id)
                + " and lpi.id_exercicio=" + Global.exercicio + ") "
                + " UNION "
                + " select distinct(LLR.id_rcms), LLR.ID_EXERCICIO from OBTANIX_LOTE_RCMS LLR "
                + " where LLR.id_processo_item in (select lpi.id_processo_item from obtanix_processo_item lpi "
                + " where LPI.ID_PROCESSO LIKE " + this.processo.getId_processo()
                + " and lpi.id_modalidade=" + this.processo.getId_modalidade()
                + " and lpi.id_orgao=" + Util.quotarStr(Global.Orgao.id)
                + " and lpi.id_exercicio=" + Global.exercicio + ") order by 1 asc";
        DlgRequisicoes dlg = new DlgRequisicoes(this.getTransacao(), sql);
        dlg.setVisible(true);
    }

    /**
     * Disables auto-commit and sets a savepoint, then opens the lot editor for the selected row's
     * key. With no selection the key lookup returns null, unboxing it throws, and the user is
     * asked to choose an item. A result above -1 stores ID_LOTE on the item; otherwise the
     * transaction rolls back to the savepoint.
     */
    private void lblDefinirLoteMouseClicked(java.awt.event.MouseEvent evt) {
        final JDialog dlg = new JDialog();
        dlg.setModal(true);
        dlg.setTitle("Gerenciamento de Lotes");
        dlg.setSize(620, 500);

        try {
            this.getTransacao().setAutoCommit(false);
            sav = this.getTransacao().setSavepoint();
            int id_processo_item = 0;
            try {
                id_processo_item = ((Integer) chave_tabela.get(this.tblItem.getSelectedRow())).intValue();
            } catch (NullPointerException e) {
                componente.Util.mensagemErro("Escolha um item para definição do Lote!");
                return;
            }

            String descricao_lote = this.eddyModel.getCellAt(this.tblItem.getSelectedRow(), 2).getData().toString();


            this.mlc = new MemorialLoteCad(this.acesso, this.getTransacao(), id_processo_item, descricao_lote);
            Callback callback_memorial_lote = new Callback() {
                public void acao() {
                    dlg.dispose();
                    if (mlc.getResultado() > -1) {
                        String sql = "UPDATE OBTANIX_PROCESSO_ITEM \n"
                                + "SET ID_LOTE = " + mlc.getResultado() + "\n"
                                + "WHERE ID_PROCESSO_ITEM = " + mlc.getIdProcessoItem();

                        try {
                            Statement s = getTransacao().createStatement();
                            s.executeUpdate(sql);
                            s.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            getTransacao().rollback(sav);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            this.mlc.setCallback(callback_memorial_lote);

            this.mlc.setThisDialog(dlg);
            dlg.setContentPane(this.mlc);
            dlg.setLocationRelativeTo(null);
            dlg.addWindowListener(new java.awt.event.WindowAdapter() {
                public void windowClosing(java.awt.event.WindowEvent evt) {
                    // Closing the window runs the editor's cancel, whose callback handles the
                    // rollback.
                    mlc.cancelar();
                }
            });

            dlg.setVisible(true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Takes the dialog's split mode only when liberaMemorial is on and modelo is still 0, so it is
     * chosen once. The progress dialog is created before t1.run(), because the job disposes it.
     * run() executes here on the calling thread.
     */
    private void lbImportarRcmsMouseClicked(java.awt.event.MouseEvent evt) {
        DlgImportarRcms dlg = new DlgImportarRcms(this.acesso, this.modelo, cota);
        dlg.setVisible(true);

        if (dlg.importar) {
            Vector selectedRCMS = dlg.selectedRCMS;
            if (Global.liberaMemorial && this.modelo == 0) {
                this.modelo = dlg.modelo;
            }
            dlg.dispose();
            importRCMS(selectedRCMS, this.modelo);

            this.dlgProgress = new DlgProgresso(null, 0, 0);
            this.dlgProgress.setIndeterminado(true);
            this.dlgProgress.setVisible(true);
            this.dlgProgress.getLabel().setText("IMPORTANDO REQUISIÇÃO");
            this.t1.run();
        }
    }

    private void scrlItemKeyPressed(java.awt.event.KeyEvent evt) {
    }

    private void scrlItemKeyTyped(java.awt.event.KeyEvent evt) {

    }

    /**
     * Leaving the note area saves the row being edited, and entering it starts an alteration of
     * the selected row. The note is then written as OBSERVACAO.
     */
    private void txtObservacaoFocusLost(java.awt.event.FocusEvent evt) {
        this.modeloTeclas.setStatusTabela(this.modeloTeclas.salvar());
    }

    private void txtObservacaoFocusGained(java.awt.event.FocusEvent evt) {
        this.modeloTeclas.setStatusTabela(this.modeloTeclas.alterar());
    }

    private void scrlItemMouseClicked(java.awt.event.MouseEvent evt) {

    }

    /**
     * Moves are allowed only in insertion mode, because saving in insertion mode keeps the order
     * as shown.
     */
    private void lblDownActionPerformed(java.awt.event.ActionEvent evt) {
        if (this.operacao == ModeloCadastro.TipoOperacao.insercao) {
            this.moverParaBaixo();
        } else {
            componente.Util.mensagemAlerta("Operação não pode ser realizada em modo de alteração!");
        }
    }

    private void lblUpActionPerformed(java.awt.event.ActionEvent evt) {
        if (this.operacao == ModeloCadastro.TipoOperacao.insercao) {
            this.moverParaCima();
        } else {
            componente.Util.mensagemAlerta("Operação não pode ser realizada em modo de alteração!");
        }
    }

    private void lblBuscarProcessoMouseClicked(java.awt.event.MouseEvent evt) {
        this.buscarProcesso();
    }

    /**
     * Asks once. A single row goes through invocarRemover, whose removerItem(true) asks again.
     * Several rows are selected one by one and removed silently; for [1, 3] the code selects index
     * 1 and then index 2.
     */
    private void lblRemoverMouseClicked(java.awt.event.MouseEvent evt) {
        String[] opcoes = new String[]{"Sim", "Não"};
        if (JOptionPane.showOptionDialog(this, "Deseja remover o(s) item(s) selecionado(s)?",
                "Confirmacao", javax.swing.JOptionPane.YES_NO_OPTION, javax.swing.JOptionPane.QUESTION_MESSAGE,
                null, opcoes, opcoes[0]) == JOptionPane.YES_OPTION) {
            if (this.tblItem.getSelectedRows().length == 1) {
                this.modeloTeclas.invocarRemover();
            } else {
                int[] aux_index = this.tblItem.getSelectedRows();
                for (int i = 0; i < aux_index.length; i++) {
                    this.tblItem.setRowSelectionInterval(aux_index[i] - i, aux_index[i] - i);
                    this.removerItem(false);
                }
            }
        }
    }

    private void lblCancelarMouseClicked(java.awt.event.MouseEvent evt) {
        this.modeloTeclas.invocarCancelar();
    }

    private void lblSalvarMouseClicked(java.awt.event.MouseEvent evt) {
        this.modeloTeclas.invocarSalvar();
    }

    private void lblAlterarMouseClicked(java.awt.event.MouseEvent evt) {
        this.modeloTeclas.invocarAlterar();
    }

    private void lblInserirMouseClicked(java.awt.event.MouseEvent evt) {
        this.modeloTeclas.invocarInserir();
    }

    private void formFocusGained(java.awt.event.FocusEvent evt) {
        this.txtCodigo.requestFocus();
    }

    private void btnSalvarNovoActionPerformed(java.awt.event.ActionEvent evt) {
        this.salvarRegistro(true);
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt) {
        this.cancelar();
    }

    /**
     * A row still in edit mode is saved first, and then the whole record is saved and the form
     * closes.
     */
    private void btnSalvarFecharActionPerformed(java.awt.event.ActionEvent evt) {
        if (this.lblSalvar.isEnabled()) {
            this.modeloTeclas.invocarSalvar();
        }
        this.salvarRegistro(false);
    }

    private void txtCodigoKeyPressed(java.awt.event.KeyEvent evt) {

    }

    /**
     * Applies one reduction and criterion to every row through atualizarLista after the dialog
     * confirms.
     */
    private void lblAlteraValoresMouseClicked(java.awt.event.MouseEvent evt) {
        if (this.eddyModel.isEmpty()) {
            componente.Util.mensagemAlerta("Lista Vazia!");
        } else {
            DlgPrecoLance dlgPrecoLance = new DlgPrecoLance(null, this.utilizarCriterioPorMedia());
            dlgPrecoLance.setModal(true);
            dlgPrecoLance.setVisible(true);
            if (dlgPrecoLance.isAtualizar()) {
                this.atualizarLista(dlgPrecoLance.getLance(), dlgPrecoLance.getCriterio());
            }
        }
    }

    /**
     * Phase 2 disables Insert, and the table reloads only the chosen phase's items.
     */
    private void txtFaseActionPerformed(java.awt.event.ActionEvent evt) {
        if (this.txtFase.getSelectedIndex() == 1) {
            this.lblInserir.setEnabled(false);
        } else {
            this.lblInserir.setEnabled(true);
        }
        this.preencherTabela(0);
    }

    private void txtCodigoActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * The quotes added by buscarProcesso are removed, so the cota dialog gets the plain process id
     * with modality, organ and year.
     */
    private void lblReservarCotaMouseClicked(java.awt.event.MouseEvent evt) {
        MemorialCota dlg = new MemorialCota(this.acesso, new String[]{this.processo.getId_processo().replace("'", ""), 
                                                                       componente.Util.extrairStr(this.processo.getId_modalidade()), 
                                                                       Global.Orgao.id, 
                                                                       componente.Util.extrairStr(Global.exercicio)}
                                            );
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }

    /**
     * Re-rounding and saving the flag both need processo, so this must run only after a process is
     * chosen.
     */
    private void chkArredondaDecimaisItemStateChanged(java.awt.event.ItemEvent evt) {
        this.formataDecimais(this.chkArredondaDecimais.getState());
        this.salvarStatusArredondar();
    }

    private void lbImportarRcms2MouseClicked(java.awt.event.MouseEvent evt) {
        this.buscarProcessoImportacao();
    }

    private void chkTabelaDescontoItemStateChanged(java.awt.event.ItemEvent evt) {

    }

    private JTable tblItem;
    private EddyFormattedTextField edtCodMaterial;
    private EddyNumericField edtQuantidade;
    private EddyNumericField edtReducao;
    private EddyNumericField edtReferencia;
    private JComboBox edtCriterio;
    private JTextField edtMaterial;
    private JTextField edtUnidade;
    private EddyTableModel eddyModel;
    /**
     * Row being inserted or altered. null while navigating; salvarItem and cancelarItem clear it.
     */
    private EddyTableModel.Row linhaEdicao;
    /**
     * Copy of the row's values taken by alterarItem, used to undo a cancelled alteration.
     */
    private EddyTableModel.Row linhaAntiga;
    private ModeloTeclas modeloTeclas;
    /**
     * Model index of the row being altered. It also indexes valores_originais in salvarItem.
     */
    private int numLinhaEdicao;
    // Associa cada linha da tabela ao seu id_processo_item
    private Hashtable chave_tabela = new Hashtable();
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private Checkbox chkArredondaDecimais;
    private Checkbox chkTabelaDesconto;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel8;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JLabel lbFase;
    public EddyLinkLabel lbImportarRcms;
    public EddyLinkLabel lbImportarRcms1;
    public EddyLinkLabel lbImportarRcms2;
    public EddyLinkLabel lblAlphabetical;
    public EddyLinkLabel lblAlteraValores;
    public EddyLinkLabel lblAlterar;
    private EddyLinkLabel lblBuscarProcesso;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblDefinirLote;
    private JToggleButton lblDown;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblReservarCota;
    public EddyLinkLabel lblSalvar;
    private JToggleButton lblUp;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JScrollPane scrlItem;
    private JTextField txtCodigo;
    /**
     * Phase selector, shown only for processes with APLICAR_LEI = 'S'. Its index drives the FASE
     * filter and the FASE values written.
     */
    private JComboBox txtFase;
    private JTextField txtModalidade;
    private JTextField txtObjeto;
    /**
     * Single note area shared by all rows. salvarItem writes its text as OBSERVACAO of whichever
     * item is saved.
     */
    private JTextArea txtObservacao;

}
