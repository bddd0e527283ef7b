/*
 * Edit form for one budget-commitment record, which the superclass call ties to table
 * CONTABIL_EMPENHO with key column ID_REGEMPENHO. Every lookup is scoped to Global.Orgao.id and
 * usually Global.exercicio. The constructor first builds the Swing layout, then fills the combos
 * from database queries, then builds the contratante grid, and only then loads the record's
 * values. After that, event handlers keep paired inputs in step. The ficha code field and the
 * ficha combo copy into each other, guarded by the shared mudando_valor flag. Choosing a ficha
 * refreshes the unit, project and resource labels and reloads the sub-element combo. Leaving the
 * Ata/Registro field checks the ata, may fill contract, process and convênio fields from it, and
 * may reveal a panel that copies fixed contratante rows into CONTABIL_EMPENHO_CONTRATANTE for this
 * commitment.
 */
package obtanix.empenho;

import componente.Acesso;
import componente.CampoValor;
import componente.EddyDataSource;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;
import comum.cadastro.Despesa;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.abstrato.ModeloAbstratoBusca;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import obtanix.Global;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Built by the constructor in one fixed order: layout, combos, grid, record values, ata checks. A
 * method that reads a combo or label must not run before initComponents and preencherCombos have
 * finished.
 */
public class EmpenhoOrcamentarioCad  extends ModeloCadastro{
    /**
     * Database access object used by every query, by the contratante inserts and by the commit in
     * importarContratantes.
     */
    private final Acesso acesso;
    /**
     * Yes/No combo that preencherSimNao refills with Valor items whose stored values are S and N.
     */
    private final JComboBox contratanteAssinatura = new JComboBox();
    
    /**
     * Set to true while txtCodFichaKeyReleased changes the ficha combo in code.
     * txtFichaActionPerformed checks it, so a programmatic selection does not copy the id back
     * into txtCodFicha or run selecionarFicha a second time.
     */
    private boolean mudando_valor = false;
    /**
     * Maps each sub-element's ID_REGDESPESA to the same CampoValor shown in txtSubelemento.
     * preencherSubElemento clears it and rebuilds it together with the combo, so the two always
     * list the same items.
     */
    private final Map<Integer, CampoValor> mapaSubelemento = new HashMap<>();

    /**
     * Model behind tblItem. It holds the contratante rows of this commitment and is reloaded by
     * preencherTabelaContratante. importarContratantes reads its row count to decide whether a
     * copy is needed.
     */
    private EddyTableModel mdlContratante;
    private JTable tblItem;
    /**
     * Record key parsed from chave_valor[0]. It stays 0 when the form opens without a key, and
     * then the grid and contratante queries look for commitment 0.
     */
    private int id_regempenho;
    /**
     * Key column name passed with chaveValorItem to ModeloAbstratoBusca.preencherGrid.
     * ID_RESPONSAVEL is selected as the sixth column, after the five shown columns.
     */
    private final String[] chaveItem = {"ID_RESPONSAVEL"};
    private final Vector chaveValorItem = new Vector();
        
    /**
     * Key values the form was opened with; null means a new record. preencherCamposExtras returns
     * early on null.
     */
    private String[] chave_valor;

    private JCheckBox chkEnviadoFaseIV;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel28;
    private JLabel jLabel29;
    private JLabel jLabel30;
    private JLabel jLabel32;
    private JLabel jLabel33;
    private JLabel jLabel34;
    private JLabel jLabel35;
    private JLabel jLabel36;
    private JLabel jLabel37;
    private JLabel jLabel38;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JScrollPane jScrollPane3;
    /**
     * Public, so code outside this class can reach the link label. Its click handler in this class
     * does nothing.
     */
    public EddyLinkLabel labHistorico;
    private JLabel lblSiops;
    private JPanel panelVeiculo2;
    private JPanel pnlCorpo;
    private JPanel pnlMain;
    private JScrollPane scrlItem;
    /**
     * Public ata field. Its mask switches between four digits ("####/####") and five digits
     * ("#####/####") before the slash, depending on focus and text length.
     */
    public EddyFormattedTextField txtAtaRegistro;
    /**
     * Integer-only ficha number paired with the txtFicha combo. Both handlers parse its text as an
     * int.
     */
    private EddyNumericField txtCodFicha;
    private EddyNumericField txtCodFornecedor;
    /**
     * Masked sub-element code. The constructor picks its mask by exercise, and
     * txtSubelementoActionPerformed uses the mask's length to cut the code off a combo label.
     */
    private EddyFormattedTextField txtCodSubelemento;
    public EddyFormattedTextField txtContrato;
    public EddyFormattedTextField txtConvenio;
    private EddyFormattedTextField txtData;
    private JComboBox txtFicha;
    private JTextField txtFornecedor;
    private JTextArea txtHistorico;
    private EddyFormattedTextField txtObtanix;
    private JComboBox txtMeta;
    private JComboBox txtModalidade;
    private EddyNumericField txtNumero;
    private EddyNumericField txtOF;
    public EddyFormattedTextField txtObra;
    private JTextField txtProcesso;
    private JLabel txtProjeto;
    private JLabel txtRecurso;
    /**
     * Public, read-only dotação reserve field, made non-editable and non-focusable in
     * initComponents.
     */
    public EddyNumericField txtReserva;
    private JComboBox txtSiops;
    private JComboBox txtSubelemento;
    private JComboBox txtTipoEmpenho;
    private JLabel txtUnidade;
    private EddyNumericField txtValor;
    private EddyFormattedTextField txtVencimento;


    /**
     * Receives the access object and the record key, or null for a new record. It runs the setup
     * steps in a fixed order, and later steps depend on what earlier ones filled in.
     */
    public EmpenhoOrcamentarioCad(Acesso acesso, String[] chave_valor){
        // Hands the superclass the table name and the key column, so the generic record logic
        // works on CONTABIL_EMPENHO rows keyed by ID_REGEMPENHO.
        super(acesso, "CONTABIL_EMPENHO", new String[]{"ID_REGEMPENHO"}, chave_valor);
        this.acesso = acesso;                
        this.chave_valor = chave_valor;

        // Must run first: every field used below is created inside initComponents.
        initComponents();

        // Sizes the form to the whole screen. The centring formula then gives zero on both axes,
        // because size equals screen size: on a 1920x1080 screen, (1920-1920)/2 = 0 and
        // (1080-1080)/2 = 0, so the form sits at the origin.
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        setPreferredSize(dim);
        setSize(dim.width, dim.height);
        setLocation((dim.width-getSize().width)/2, (dim.height-getSize().height)/2);

        // pnlCorpo holds most of the inputs that initComponents names with column-style names
        // through setName, and it is passed to the superclass here.
        setRoot(pnlCorpo);

        // Exercises before 2013 use a sub-element code of 8 digits in five groups (12 characters
        // with dots). Later exercises use 11 digits in six groups (16 characters).
        // txtSubelementoActionPerformed cuts that many characters off each combo label.
        if(Global.exercicio < 2013){
            txtCodSubelemento.setMask("#.#.##.##.##");
        } else{
            txtCodSubelemento.setMask("#.#.##.##.##.###");
        }

        // Parses only the first key value. A non-numeric key would throw NumberFormatException
        // here, and the form would not be built.
        if(chave_valor != null){
            id_regempenho = Integer.parseInt(chave_valor[0]);
        }

        // Combos are filled before inserirValoresCampos runs, so they already hold items when the
        // record's values are loaded.
        preencherCombos();
        // Builds the contratante grid and loads rows for id_regempenho. With a new record the id
        // is 0.
        iniciarTabelaContratante();

        preencherMascaraAta();
        inserirValoresCampos();
        // Fills the supplier name for whatever supplier code is in the field at this point.
        // Passing null works because the handler never reads its event.
        txtCodFornecedorFocusLost(null);

        // The contratante panel starts hidden. Only habilitarContratante shows it, when the ata's
        // fase4 value is 1.
        panelVeiculo2.setVisible(false);

        // When the parameter VINCULAR_ATA_REGISTRO is "S" for this órgão and exercise, contract,
        // process, licitação and convênio fields are filled from the ata. Fields that already hold
        // text are left as they are.
        if(verificaVinculoAtaRegistro()){
            buscarCamposPorAta();
        }
        
        // OF and date are shown but cannot be edited. initComponents sets txtOF's disabled text
        // colour to black so the value stays readable.
        txtOF.setEnabled(false);
        txtData.setEnabled(false);
        
        // Runs last and only affects existing records: it sets the "sent" checkbox from the stored
        // row.
        preencherCamposExtras();
    }

    /**
     * Fills the type, ficha, modality, meta and yes/no combos. None of them depends on another, so
     * the order only affects which query runs first.
     */
    private void preencherCombos(){
        preencherTipo();
        preencherFichas();
        preencherModalidade();
        preencherMeta();
        preencherSimNao();
    }
    /**
     * Three fixed commitment types. The combo stores the one-letter codes O, E and G, and shows
     * the full words.
     */
    private void preencherTipo(){
        txtTipoEmpenho.addItem(new CampoValor("ORDINÁRIO", "O"));
        txtTipoEmpenho.addItem(new CampoValor("ESTIMATIVA", "E"));
        txtTipoEmpenho.addItem(new CampoValor("GLOBAL", "G"));
    }

    /**
     * Lists every ficha of the current órgão and exercise in ficha order. Each label starts with
     * the ficha number formatted with "000", then the despesa code masked with "#.#.##.##", then
     * the name. The stored id is the plain ficha number. txtCodFichaKeyReleased looks items up by
     * that same "000" prefix.
     */
    private void preencherFichas(){
        String sql = "SELECT F.ID_FICHA, D.ID_DESPESA, D.NOME FROM CONTABIL_FICHA_DESPESA F\n" +
                     "INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n" +
                     "WHERE f.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) +""+
                     " AND f.ID_EXERCICIO = " + Global.exercicio+ " ORDER BY F.ID_FICHA";

        // Each matrix row is an Object[] in the column order of the SELECT: ficha, despesa code,
        // name.
        Vector matriz = acesso.getMatrizPura(sql);
        for(Object registro : matriz){
            Object lin[] = (Object[]) registro;
            txtFicha.addItem(new CampoValor(Util.formatarDecimal("000", lin[0]) + " - " +
                    Util.mascarar("#.#.##.##", Util.extrairStr(lin[1])) + " " + lin[2], Util.extrairStr(lin[0])));
        }
    }

    /**
     * Loads all modalities without an órgão or exercise filter. Labels use a "00"-formatted id
     * prefix, and the stored value is the id as a string.
     */
    private void preencherModalidade(){        
        String sql = "SELECT ID_MODALIDADE, NOME FROM OBTANIX_MODALIDADE";
        Vector matriz = acesso.getMatrizPura(sql);

        for(Object registro : matriz){
            Object lin[] = (Object[]) registro;
            txtModalidade.addItem(new CampoValor(Util.formatar("00", lin[0]) + " - " + lin[1], Util.extrairStr(lin[0])));
        }
    }
    
    /**
     * Metas are filtered by exercise only. The label and stored-value format matches the modality
     * combo.
     */
    private void preencherMeta(){        
        String sql = "SELECT ID_META, NOME FROM CONTABIL_META WHERE ID_EXERCICIO = "+ Global.exercicio;
        Vector matriz = acesso.getMatrizPura(sql);

        for(Object registro : matriz){
            Object lin[] = (Object[]) registro;
            txtMeta.addItem(new CampoValor(Util.formatar("00", lin[0]) + " - " + lin[1], Util.extrairStr(lin[0])));
        }
    }

     /**
      * Clears contratanteAssinatura first, so repeated calls do not duplicate its entries. Each
      * option is a new Valor object pairing a display alias with its stored code.
      */
     private void preencherSimNao() {
        Valor v = new Valor();
         contratanteAssinatura.removeAllItems();
        v.setAlias("Sim");
        v.setValor("S");
        contratanteAssinatura.addItem(v);
        v = new Valor();
        v.setAlias("Não");
        v.setValor("N");
        contratanteAssinatura.addItem(v);
        v = new Valor();
        v.setAlias("Não se aplica");
        v.setValor("NA");
    }

    /**
     * Reloads the sub-element combo and mapaSubelemento for the given ficha id. If the id is null,
     * empty or not an integer, the method returns before touching either, so the previous items
     * stay.
     */
    private void preencherSubElemento(String id_ficha){
        if(id_ficha == null || id_ficha.length() == 0){
            return;
        }
        if(!Util.isInteger(id_ficha.trim())){
            return;
        }
        int codigoFicha = Integer.parseInt(id_ficha.trim());

        // The map is cleared before the query. If the query returns no rows, both the map and the
        // combo end up empty.
        mapaSubelemento.clear();

        String sql;
        // Before 2013 the query takes level-5 despesas that share the ficha despesa's parent, with
        // the exercise fixed in the SQL. From 2013 it takes the level-6 children of the ficha's
        // own despesa in the current exercise. Both queries keep only active (ATIVO = 'S') rows.
        if(Global.exercicio< 2013){
            sql = "SELECT SE.ID_DESPESA, SE.NOME, SE.ID_REGDESPESA FROM CONTABIL_FICHA_DESPESA F INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA INNER JOIN CONTABIL_DESPESA SE ON SE.ID_PARENTE = D.ID_PARENTE" +
                  " WHERE F.ID_FICHA = " + codigoFicha + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+ 
                  " AND F.ID_EXERCICIO = 2012"+
                  " AND SE.NIVEL = 5 AND SE.ATIVO = 'S' ORDER BY SE.ID_DESPESA";
        } else {
            sql = "SELECT de.ID_DESPESA, de.NOME, de.ID_REGDESPESA FROM CONTABIL_FICHA_DESPESA F INNER JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA INNER JOIN CONTABIL_DESPESA de ON de.ID_PARENTE = d.ID_REGDESPESA" +
                              " WHERE F.ID_FICHA = " + codigoFicha + " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+ 
                              " AND F.ID_EXERCICIO = "+Global.exercicio +" AND de.NIVEL = 6 AND de.ATIVO = 'S' ORDER BY de.ID_DESPESA";
        }

        Vector matriz = acesso.getMatrizPura(sql);
        txtSubelemento.removeAllItems();

        for(Object registro : matriz){
            Object lin[] = (Object[]) registro;

            CampoValor cv;
            if(Global.exercicio < 2013){
                // Labels begin with the masked code followed by " - ". This prefix is what
                // txtSubelementoActionPerformed cuts back out. The stored id is ID_REGDESPESA, not
                // the code.
                cv = new CampoValor(Util.mascarar(Despesa.mascara, Util.extrairStr(lin[0])) + " - " +
                    lin[1], Util.extrairStr(lin[2]));
            }
            else{
                cv = new CampoValor(Util.mascarar("#.#.##.##.##.###", Util.extrairStr(lin[0])) + " - " +
                        lin[1], Util.extrairStr(lin[2]));
            }

            txtSubelemento.addItem(cv);
            mapaSubelemento.put(Util.extrairInteiro(lin[2]), cv);
        }

        // On a new record nothing is preselected and the code field is emptied. On an existing
        // record the selection the combo settles on after refilling is kept.
        if(isInsercao()){
            txtSubelemento.setSelectedIndex(-1);
            txtCodSubelemento.setText("");
        }
    }

    /**
     * Never returns null: a missing supplier gives an empty string, so callers can pass the result
     * straight to setText.
     */
    private String buscarFornecedor(int id_fornecedor){
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
        return saida != null? saida : "";
    }
    
    /**
     * Fills the unit, project and resource labels for the ficha number in txtCodFicha. If that
     * text is not an integer, no query runs and the labels keep their previous text. The
     * mudarConvenio argument is not read.
     */
    public final void selecionarFicha(boolean mudarConvenio) throws SQLException{
        int id_ficha = 0;
        boolean limpar = false;

        if(Util.isInteger(txtCodFicha.getText())){
            id_ficha = Integer.parseInt(txtCodFicha.getText());
        } else{
            limpar = true;
        }

        if(!limpar){
            // Left joins keep the ficha row even when unit, program, project, function or resource
            // rows are missing. The second column concatenates the parent function code, ".", the
            // sub-function code and the program id.
            String sql = "SELECT U.ID_UNIDADE || ' - ' || U.NOME AS UNIDADE, \n" +
                         "FU.ID_FUNCAO || '.' || SF.ID_FUNCAO||PR.ID_PROGRAMA, \n"+
                         "PJ.ID_PROJETO || ' - ' || PJ.NOME AS PROJETO, \n"+
                         "R.ID_RECURSO || ' - ' || R.NOME AS RECURSO, \n" +
                         "D.ID_DESPESA, R.ID_RECURSO\n" +
                         "FROM CONTABIL_FICHA_DESPESA F\n" +
                         "LEFT JOIN CONTABIL_UNIDADE U ON U.ID_UNIDADE = F.ID_UNIDADE AND U.ID_EXERCICIO = F.ID_EXERCICIO\n" +
                         "LEFT JOIN CONTABIL_PROGRAMA PR ON PR.ID_PROGRAMA = F.ID_PROGRAMA AND PR.ID_EXERCICIO = F.ID_EXERCICIO AND PR.ID_REGFUNCAO = F.ID_REGFUNCAO\n" +
                         "LEFT JOIN CONTABIL_PROJETO PJ ON PJ.ID_PROJETO = F.ID_PROJETO AND PJ.ID_EXERCICIO = F.ID_EXERCICIO AND PJ.ID_ORGAO = F.ID_ORGAO\n" +

                         "LEFT JOIN CONTABIL_FUNCAO SF ON SF.ID_REGFUNCAO = F.ID_REGFUNCAO\n"+
                         "LEFT JOIN CONTABIL_FUNCAO FU ON FU.ID_REGFUNCAO = SF.ID_PARENTE\n"+

                         "LEFT JOIN CONTABIL_RECURSO R ON R.ID_RECURSO = F.ID_APLICACAO\n" +
                        "LEFT JOIN CONTABIL_DESPESA D ON D.ID_REGDESPESA = F.ID_REGDESPESA\n" +
                         "WHERE F.ID_FICHA = "+ id_ficha +
                         " AND F.ID_EXERCICIO = " + Global.exercicio+
                         " AND F.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            Vector matriz = acesso.getMatrizPura(sql);

            // Only the first row is used. An empty result leaves all three labels unchanged.
            if (!matriz.isEmpty()){
                Object lin[] = (Object[]) matriz.get(0);

                // The unit is masked with "##.##.##*". The project label is the function/program
                // string, a dot, then the project text masked with "0.000*".
                txtUnidade.setText(Util.mascarar("##.##.##*", Util.extrairStr(lin[0])));
                txtProjeto.setText(lin[1] + "." + Util.mascarar("0.000*", Util.extrairStr(lin[2])));
                txtRecurso.setText(Util.extrairStr(lin[3]));
            }
        }
    }

    /**
     * When the form itself gets focus, focus is passed on to the OF field.
     */
    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtOF.requestFocus();
    }

    private void labHistoricoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_labHistoricoMouseClicked

    }//GEN-LAST:event_labHistoricoMouseClicked


    private void txtSiopsKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtSiopsKeyPressed

    }//GEN-LAST:event_txtSiopsKeyPressed

    private void txtSiopsFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtSiopsFocusGained

    }//GEN-LAST:event_txtSiopsFocusGained

    private void txtSiopsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtSiopsActionPerformed

    }//GEN-LAST:event_txtSiopsActionPerformed

    private void txtHistoricoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtHistoricoKeyPressed

    }//GEN-LAST:event_txtHistoricoKeyPressed

    private void txtHistoricoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtHistoricoFocusLost

    }//GEN-LAST:event_txtHistoricoFocusLost

    private void txtHistoricoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtHistoricoFocusGained

    }//GEN-LAST:event_txtHistoricoFocusGained

    private void txtContratoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtContratoKeyPressed

    }//GEN-LAST:event_txtContratoKeyPressed

    private void txtContratoFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtContratoFocusLost

    }//GEN-LAST:event_txtContratoFocusLost

    private void txtContratoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtContratoFocusGained

    }//GEN-LAST:event_txtContratoFocusGained

    private void txtFichaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtFichaKeyReleased

    }//GEN-LAST:event_txtFichaKeyReleased

    private void txtFichaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtFichaKeyPressed

    }//GEN-LAST:event_txtFichaKeyPressed

    /**
     * Runs when the ficha combo's selection changes. When the user made the change, the ficha id
     * is copied into txtCodFicha, the labels are refreshed and the sub-elements are reloaded. When
     * mudando_valor is set, all of that is skipped, because txtCodFichaKeyReleased is already
     * doing the same work.
     */
    private void txtFichaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtFichaActionPerformed
        if(!mudando_valor){
            if(txtFicha.getSelectedItem() != null){
                String ficha = ((CampoValor) txtFicha.getSelectedItem()).getId();
                txtCodFicha.setText(ficha);

                try {
                    selecionarFicha(true);
                } catch (SQLException ex) {
                    Logger.getLogger(EmpenhoOrcamentarioCad.class.getName()).log(Level.SEVERE, null, ex);
                }
                preencherSubElemento(ficha);
            }
        }

        // Runs on every call, guarded or not, so any ficha change leaves no sub-element selected
        // and an empty code field, even on an existing record.
        txtSubelemento.setSelectedIndex(-1);
        txtCodSubelemento.setText("");
    }//GEN-LAST:event_txtFichaActionPerformed

    /**
     * Mirrors typed ficha digits into the combo. The flag is raised for the whole method so that
     * the combo's action handler does not echo the value back. The typed text is formatted with
     * "000" (7 becomes "007") to match the label prefix built by preencherFichas.
     */
    private void txtCodFichaKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodFichaKeyReleased
        mudando_valor = true;
        // parseInt is called on any non-empty text, which assumes the field's integer-only setting
        // keeps it numeric.
        if(txtCodFicha.getText().length() != 0){
            String val = Util.formatar("000", Integer.parseInt(txtCodFicha.getText()));
            Util.buscarItemCombo(val, txtFicha);
        }
        else{
            // Emptying the code field clears the combo selection. preencherSubElemento then
            // returns early on the empty text and keeps the old sub-element items.
            txtFicha.setSelectedIndex(-1);
            
        }

        preencherSubElemento(txtCodFicha.getText());
        txtSubelemento.setSelectedIndex(-1);
        txtCodSubelemento.setText("");
        // Must be reset here, or every later user change in the ficha combo would be ignored by
        // txtFichaActionPerformed.
        mudando_valor = false;
    }//GEN-LAST:event_txtCodFichaKeyReleased

    private void txtCodFichaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCodFichaKeyPressed

    }//GEN-LAST:event_txtCodFichaKeyPressed

    private void txtCodFichaFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodFichaFocusLost

    }//GEN-LAST:event_txtCodFichaFocusLost

    private void txtConvenioKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtConvenioKeyPressed

    }//GEN-LAST:event_txtConvenioKeyPressed

    private void txtMetaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtMetaKeyPressed

    }//GEN-LAST:event_txtMetaKeyPressed

    private void txtMetaFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtMetaFocusGained

    }//GEN-LAST:event_txtMetaFocusGained

    private void txtModalidadeKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtModalidadeKeyPressed

    }//GEN-LAST:event_txtModalidadeKeyPressed

    private void txtModalidadeFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtModalidadeFocusGained

    }//GEN-LAST:event_txtModalidadeFocusGained

    private void txtProcessoKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtProcessoKeyReleased

    }//GEN-LAST:event_txtProcessoKeyReleased

    private void txtProcessoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtProcessoKeyPressed

    }//GEN-LAST:event_txtProcessoKeyPressed

    private void txtProcessoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtProcessoFocusGained

    }//GEN-LAST:event_txtProcessoFocusGained

    private void txtObtanixKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtObtanixKeyPressed

    }//GEN-LAST:event_txtObtanixKeyPressed

    private void txtObtanixFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtObtanixFocusGained

    }//GEN-LAST:event_txtObtanixFocusGained

    private void txtSubelementoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtSubelementoKeyPressed

    }//GEN-LAST:event_txtSubelementoKeyPressed

    /**
     * Copies the code back out of the selected label by taking as many characters as the current
     * mask has. With the 16-character mask, a label "3.3.90.30.01.001 - NAME" gives
     * "3.3.90.30.01.001". A label shorter than the mask would make substring throw.
     */
    private void txtSubelementoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtSubelementoActionPerformed
       
        if(txtSubelemento.getSelectedItem() != null){
            String sub = txtSubelemento.getSelectedItem().toString().substring(0, txtCodSubelemento.getMask().length());
            txtCodSubelemento.setText(sub);
        }
        
        else{
            // A null selection, as after setSelectedIndex(-1) elsewhere, only re-applies the empty
            // selection and leaves the code field alone.
            txtSubelemento.setSelectedIndex(-1);
        }
    }//GEN-LAST:event_txtSubelementoActionPerformed

    private void txtCodSubelementoKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodSubelementoKeyReleased

    }//GEN-LAST:event_txtCodSubelementoKeyReleased

    private void txtCodSubelementoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCodSubelementoKeyPressed

    }//GEN-LAST:event_txtCodSubelementoKeyPressed

    private void txtValorKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtValorKeyPressed

    }//GEN-LAST:event_txtValorKeyPressed

    private void txtTipoEmpenhoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtTipoEmpenhoKeyPressed

    }//GEN-LAST:event_txtTipoEmpenhoKeyPressed

    private void txtTipoEmpenhoFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtTipoEmpenhoFocusGained

    }//GEN-LAST:event_txtTipoEmpenhoFocusGained

    private void txtObraKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtObraKeyPressed

    }//GEN-LAST:event_txtObraKeyPressed

    private void txtVencimentoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtVencimentoKeyPressed

    }//GEN-LAST:event_txtVencimentoKeyPressed

    private void txtOFKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtOFKeyPressed

    }//GEN-LAST:event_txtOFKeyPressed


    private void txtOFFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtOFFocusLost

    }//GEN-LAST:event_txtOFFocusLost

    private void txtOFFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtOFFocusGained

    }//GEN-LAST:event_txtOFFocusGained
    

    private void txtDataKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtDataKeyReleased

    }//GEN-LAST:event_txtDataKeyReleased

    private void txtDataKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtDataKeyPressed

    }//GEN-LAST:event_txtDataKeyPressed

    private void txtDataFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtDataFocusLost

    }//GEN-LAST:event_txtDataFocusLost

    private void txtFornecedorKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtFornecedorKeyPressed

    }//GEN-LAST:event_txtFornecedorKeyPressed

    private void txtFornecedorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtFornecedorFocusLost

    }//GEN-LAST:event_txtFornecedorFocusLost

    private void txtCodFornecedorKeyReleased(KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyReleased
        
    }//GEN-LAST:event_txtCodFornecedorKeyReleased

    private void txtCodFornecedorKeyPressed(KeyEvent evt) {//GEN-FIRST:event_txtCodFornecedorKeyPressed
        
    }//GEN-LAST:event_txtCodFornecedorKeyPressed

    /**
     * Looks up the supplier name whenever the code loses focus; the constructor also calls it
     * directly with a null event. Non-numeric or empty text clears the name instead of querying.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {//GEN-FIRST:event_txtCodFornecedorFocusLost
        if(Util.isInteger(txtCodFornecedor.getText())){
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
            
        } else{
            txtFornecedor.setText("");
        }        
    }//GEN-LAST:event_txtCodFornecedorFocusLost

    /**
     * Runs when the ata field loses focus. First, a nine-character entry such as "1234/5678" is
     * unmasked and shown again under the four-digit mask. Then an inactive ata is rejected, which
     * clears ata, process and licitação and stops. Then, only on an existing record, an existing
     * ata drives the contratante panel and the field fill-in.
     */
    private void txtAtaRegistroFocusLost(FocusEvent evt) {
        if(txtAtaRegistro.getText().trim().length() == 9){
            String ata = Util.desmascarar(txtAtaRegistro.getMask(), txtAtaRegistro.getText());
            txtAtaRegistro.setMask("####/####");
            txtAtaRegistro.setText(ata);
            
        }
        // The inactive check comes before the existence check, so an inactive ata is cleared even
        // when no supplier has been entered.
        if(isAtaInativada()){            
            Util.mensagemAlerta("A ata "+txtAtaRegistro.getText()+ " está inativada!");
            txtAtaRegistro.setText("");
            txtProcesso.setText("");
            txtObtanix.setText("");
            return;
        }
        
        // isAtaExiste returns false and shows a message when the supplier code is blank, so the
        // else branch also hides the panel in that case.
        if(isAtaExiste()){
            if(!isInsercao()){
                // On a new record this branch does nothing, because there is no commitment id yet
                // to attach contratantes to.
                habilitarContratante(Util.desmascarar(txtAtaRegistro.getMask(), txtAtaRegistro.getText()));
                buscarCamposPorAta();
                // habilitarContratante may already have imported when it showed the panel.
                // importarContratantes only copies when the grid is empty, so this second call
                // adds no duplicate rows once the first copy has filled the grid.
                if(panelVeiculo2.isVisible()){
                    importarContratantes();
                }
            }
        }
        else{
            panelVeiculo2.setVisible(false);
        }
    }

    private void txtAtaRegistroKeyPressed(KeyEvent evt) {

    }

    /**
     * Switches to the wider five-digit mask while the field is being edited, so either ata width
     * can be typed. Focus loss switches back to four digits only when the trimmed text is nine
     * characters long.
     */
    private void txtAtaRegistroFocusGained(FocusEvent evt) {
        String ata = Util.desmascarar(txtAtaRegistro.getMask(), txtAtaRegistro.getText());
        ata = ata.trim();
        txtAtaRegistro.setMask("#####/####");
        txtAtaRegistro.setText(ata);
    }
    
    /**
     * Picks the ata mask from the current text: more than 8 characters gets the five-digit mask,
     * anything shorter gets the four-digit one. Empty text keeps whatever mask is already set.
     */
    private void preencherMascaraAta(){
        if(!txtAtaRegistro.getText().isEmpty()){
            if(txtAtaRegistro.getText().length() > 8){
                String ata = txtAtaRegistro.getText();
                txtAtaRegistro.setMask("#####/####");
                txtAtaRegistro.setText(ata);
            } else{
                String ata = txtAtaRegistro.getText().trim();
                txtAtaRegistro.setMask("####/####");
                txtAtaRegistro.setText(ata);
            }
        }
        
    }
    
    /**
     * True when at least one OBTANIX_ATAREGISTRO row has the unmasked ata id in the current órgão.
     * A blank supplier code makes it return false without querying, after telling the user to
     * enter a supplier.
     */
    private boolean isAtaExiste(){
        String id_ata = Util.desmascarar(txtAtaRegistro.getMask(), txtAtaRegistro.getText());
        if(txtCodFornecedor.getText().trim().length() == 0){
            Util.mensagemInformacao("Informe um fornecedor");
            return false;  
        }
        
        String sql = "SELECT COUNT(ID_ATAREGISTRO) FROM OBTANIX_ATAREGISTRO \n" +
                     "WHERE ID_ATAREGISTRO = " + Util.quotarStr(id_ata) +"\n" +
                     "AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
                        
        // COUNT always returns one row, so the final false is reached only when the query yields
        // nothing at all.
        if(qry.next()){
            return qry.getInt(1) != 0;
        }
        return false;
    }

    /**
     * Reads fase4 for the given ata, without an órgão filter, through a new transaction. Only a
     * non-null value that parses to 1 shows the contratante panel and imports contratantes. Any
     * other value leaves the panel as it was. SQL errors are only printed.
     */
    public void habilitarContratante(String id_ataregistro){
        try {
            String sql = "select fase4 from obtanix_ataregistro where id_ataregistro="+Util.quotarStr(id_ataregistro);
            ResultSet rs = acesso.novaTransacao().createStatement().executeQuery(sql);
            if(rs.next() && rs.getString(1) != null){
                int valor  = Integer.parseInt(rs.getString(1));
                if(valor == 1){
                    panelVeiculo2.setVisible(true);
                    importarContratantes();

                }
            }
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
        
    }
    
     /**
      * Copies fixed contratantes into this commitment when the órgão's parameter row has
      * CONTRATANTE_FIXO = "S" and the grid is still empty. Fixed rows are those with no ID_EMPENHO
      * for the same órgão and exercise. Each copy is inserted with ID_EMPENHO set to id_regempenho
      * and ATIVO 'S', and the grid is then reloaded.
      */
     private void importarContratantes(){
        
        String sql = "SELECT CONTRATANTE_FIXO FROM CONTABIL_PARAMETRO WHERE ID_EXERCICIO = " + Global.exercicio +" AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        ResultSet rs;
        try {
            rs = acesso.getQuery(sql);
            
            if (rs.next()){
                // A null CONTRATANTE_FIXO throws here. The outer catch turns that into the "fixed
                // contratantes" error message.
                if(rs.getString("CONTRATANTE_FIXO").equals("S")){
                    
                    // An empty grid is the only trigger for copying, so a commitment that already
                    // lists any contratante never gets the fixed rows added.
                    if(mdlContratante.getRowCount() < 1){
                        try {                            
                            // copia para este empenho os contratantes fixos (sem empenho) do órgão e exercício
                            sql = "select R.CPF, R.NOME, R.EMAIL_PROFISSIONAL, R.EMAIL_PESSOAL, R.ASSINOU_CONTRATO from CONTABIL_EMPENHO_CONTRATANTE R\n"+
                            "where r.id_empenho is null and r.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +"and r.ID_EXERCICIO = " +Util.quotarStr(Global.exercicio);
                            rs = acesso.createStatement().executeQuery(sql);
                            
                            while(rs.next()){ 
                                // Every copied row gets a fresh ID_RESPONSAVEL from the named
                                // generator before its insert, so copies never share a key with
                                // the source rows.
                                int id_responsavel = Acesso.generatorFirebird(acesso.getConexao(), "gen_contabil_empenho_contratant");
                                sql = "insert into CONTABIL_EMPENHO_CONTRATANTE (ID_RESPONSAVEL, ID_ORGAO, ID_EMPENHO,\n"+
                                "CPF, NOME, EMAIL_PROFISSIONAL, EMAIL_PESSOAL, ASSINOU_CONTRATO, ID_EXERCICIO, ATIVO) values("+
                                id_responsavel + ", " +
                                Util.quotarStr(Global.Orgao.id) +", " +
                                id_regempenho + ", " +
                                Util.quotarStr(rs.getString("CPF")) + ", " +
                                Util.quotarStr(rs.getString("NOME")) + "," +
                                Util.quotarStr(rs.getString("EMAIL_PROFISSIONAL")) + "," +
                                Util.quotarStr(rs.getString("EMAIL_PESSOAL")) + "," +
                                Util.quotarStr(rs.getString("ASSINOU_CONTRATO")) + ", " +
                                Util.quotarStr(Global.exercicio) + ", " +
                                "'S')";

                             Statement s = acesso.getConexao().createStatement();
                             s.executeUpdate(sql);
                                     
                            }
                            // One commit after the whole loop: all copied rows become visible
                            // together. An exception during the loop skips this commit and shows
                            // the import error.
                            acesso.getConexao().commit();
                            rs.close();
                        } catch (Exception ex) {
                            Util.mensagemErro("Ocorreu um erro ao importar os responsáveis!");
                            ex.printStackTrace();
                        }

                    // The grid is reloaded from the database whether the copy succeeded or not, so
                    // it shows what was actually stored.
                    preencherTabelaContratante();
                    }
                }
                
            }
            rs.close();
            
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar uso de contratantes fixos");
            ex.printStackTrace();
        }
    }
    
    /**
     * Creates the contratante table inside scrlItem with five text columns: CPF, name, work
     * e-mail, personal e-mail and contract-signed flag. It then loads the rows. The widths array
     * must have at least as many entries as there are columns, because the loop indexes it by
     * column position.
     */
    private void iniciarTabelaContratante(){
        tblItem = new JTable();
        tblItem.setFont(new java.awt.Font("Dialog", 0, 11));
        scrlItem.setViewportView(tblItem);

        mdlContratante = new EddyTableModel();

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("CPF");
        c.setDataType(Types.VARCHAR);
        c.setAlign(SwingConstants.CENTER);
        mdlContratante.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setDataType(Types.VARCHAR);
        c.setAlign(SwingConstants.LEFT);
        mdlContratante.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("E-mail profissional");
        c.setDataType(Types.VARCHAR);
        c.setAlign(SwingConstants.LEFT);
        mdlContratante.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("E-mail pessoal");
        c.setDataType(Types.VARCHAR);
        c.setAlign(SwingConstants.LEFT);
        mdlContratante.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Assinou Contrato");
        c.setDataType(Types.VARCHAR);
        c.setAlign(SwingConstants.CENTER);
        mdlContratante.addColumn(c);

        tblItem.setModel(mdlContratante);
        tblItem.setDefaultRenderer(Object.class, new EddyTableCellRenderer());
        // Preferred widths in the same order as the columns added above (CPF 50, name 100, both
        // e-mails 100, signed flag 30). The table may still stretch them.
        int tamanhoColunas[] = {50, 100, 100, 100, 30};

        for(int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++){
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }

        preencherTabelaContratante();
    }

    /**
     * Loads every CONTABIL_EMPENHO_CONTRATANTE row of this commitment and órgão, active or not.
     * ID_RESPONSAVEL is selected after the five shown columns and is named by chaveItem as the row
     * key.
     */
    private void preencherTabelaContratante(){
        
        ModeloAbstratoBusca.preencherGrid(acesso, mdlContratante, "select R.CPF, R.NOME, R.EMAIL_PROFISSIONAL, R.EMAIL_PESSOAL, R.ASSINOU_CONTRATO, R.ID_RESPONSAVEL from CONTABIL_EMPENHO_CONTRATANTE R\n"+
                                          "where r.id_empenho = " + id_regempenho + " and r.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id), chaveItem, chaveValorItem);
    }
    
    /**
     * True only when the órgão/exercise parameter row has VINCULAR_ATA_REGISTRO equal to "S". A
     * missing row gives false. A null column throws inside the try and also ends in false, after
     * an error message.
     */
    private boolean verificaVinculoAtaRegistro(){
        String sql = "SELECT VINCULAR_ATA_REGISTRO\n"+
                    "FROM CONTABIL_PARAMETRO\n"+
                    "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)+
                    "\n"+"AND ID_EXERCICIO = " + Global.exercicio;
        
        try {
            ResultSet rs = acesso.getQuery(sql);
            if(rs.next()){
                return rs.getString("VINCULAR_ATA_REGISTRO").equals("S") ? true : false;
            }
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar parâmetros da contabilidade");
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Fill-in from the ata runs in two steps: first contract, licitação and process from the
     * contract table, then convênio from a matching commitment.
     */
    private void buscarCamposPorAta(){
        preencherCamposPorAta();
        preencherConvenioPorAta();
    }

    /**
     * Finds the contract linked to the ata's process for this órgão and exercise, and copies its
     * contract, licitação and process numbers into fields with at most one character. Fields that
     * already hold longer text are kept. Only the first row is used.
     */
    private void preencherCamposPorAta(){
        String id_ata = Util.desmascarar(txtAtaRegistro.getMask(), txtAtaRegistro.getText()).trim();
        String id_processo  = txtProcesso.getText().trim();
        String id_contrato = Util.desmascarar(txtContrato.getMask(), txtContrato.getText().trim());
        String id_obtanix = Util.desmascarar(txtObtanix.getMask(), txtObtanix.getText().trim());
        
        // aceita o processo como digitado ou no formato "NNNN/AAAA"
        String and = "";
        // A process of nine or more characters also matches its "NNNN/NNNN" form, built from
        // characters 0-3 and 5-8. For example "1234-5678" is searched as both "1234-5678" and
        // "1234/5678". Shorter processes add no filter.
        if(id_processo.trim().length() >= 9){
            and += "\nAND CC.ID_PROCESSO IN (" + Util.quotarStr(id_processo) + ", " +
                    Util.quotarStr(id_processo.substring(0, 4) + "/" + id_processo.substring(5, 9)) + ")";
        }
        
        String sql = "\nSELECT CC.ID_CONTRATO AS CONTRATO, CC.ID_OBTANIX AS OBTANIX, \n" +
                     "CC.ID_PROCESSO AS PROCESSO FROM CONTABIL_CONTRATO CC \n" +
                     "INNER JOIN OBTANIX_ATAREGISTRO LAR ON LAR.ID_PROCESSO = CC.ID_PROCESSO \n"+
                     "WHERE LAR.ID_EXERCICIO = "+ Global.exercicio+"" +
                     "\nand LAR.ID_ORGAO = "+ Util.quotarStr(Global.Orgao.id) +"\n"+
                     "AND LAR.ID_ATAREGISTRO = " + Util.quotarStr(id_ata) +""+ and;
        
        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            if(qry.next()){
                if(qry.getString("CONTRATO") != null){
                    if(id_contrato.trim().length() <= 1 || id_contrato.trim().length() == 0){
                        txtContrato.setText(qry.getString("CONTRATO"));
                    }
                }
                
                if(qry.getString("PROCESSO") != null){
                    if(id_processo.trim().length() == 0 || id_processo.trim().length() <= 1){
                        txtProcesso.setText(qry.getString("PROCESSO"));
                    }
                }
                
                if(qry.getString("OBTANIX") != null){
                    if(id_obtanix.trim().length() == 0 || id_obtanix.trim().length() <= 1){
                        txtObtanix.setText(qry.getString("OBTANIX"));
                    }
                }   
            }
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao preencher campos por ata");
            ex.printStackTrace();
        }
    }
    
     /**
      * True when the ata's INATIVA value, read as an int, is 1. A missing ata row gives false, so
      * an unknown ata is not treated as inactive.
      */
     private boolean isAtaInativada(){
        String id_ata = Util.desmascarar(txtAtaRegistro.getMask(), txtAtaRegistro.getText());
        String sql = "SELECT INATIVA FROM OBTANIX_ATAREGISTRO WHERE ID_ATAREGISTRO = " +  Util.quotarStr(id_ata) +" AND ID_ORGAO = "+Util.quotarStr(Global.Orgao.id);
        
        EddyDataSource.Query qry = acesso.newQuery(sql);
                        
        if(qry.next()){
            return qry.getInt(1) == 1;
        }
        return false;
    }
     
    /**
     * Needs both the supplier code and the commitment number as integers; otherwise it returns
     * without a query. It looks up the stored commitment with that number, supplier, órgão and
     * exercise that also joins to a contract of the same supplier. The first row's ID_CONVENIO is
     * put into txtConvenio, and no row leaves the field unchanged.
     */
    private void preencherConvenioPorAta(){
        if(!Util.isInteger(txtCodFornecedor.getText().trim()) || !Util.isInteger(txtNumero.getText().trim())){
            return;
        }
        int id_fornecedor = Integer.parseInt(txtCodFornecedor.getText().trim());
        int id_empenho = Integer.parseInt(txtNumero.getText().trim());
        String sql = "\nSELECT E.ID_CONVENIO AS ID_CONVENIO FROM CONTABIL_EMPENHO E \n"+
                     "INNER JOIN CONTABIL_FICHA_DESPESA FD ON FD.ID_FICHA = E.ID_FICHA AND \n"+
                     "FD.ID_ORGAO = E.ID_ORGAO AND FD.ID_EXERCICIO = E.ID_EXERCICIO \n"+
                     "INNER JOIN CONTABIL_CONTRATO CC ON E.ID_CONTRATO = CC.ID_CONTRATO AND \n"+
                     "CC.ID_FORNECEDOR = E.ID_FORNECEDOR \n"+
                     "AND E.ID_EXERCICIO = "+ Global.exercicio + " AND E.ID_ORGAO = "+Util.quotarStr(Global.Orgao.id)+""+
                     "AND E.ID_FORNECEDOR = "+ id_fornecedor +" AND E.ID_EMPENHO = "+id_empenho;
        
        try {
            EddyDataSource.Query qry = acesso.newQuery(sql);
            
            if(qry.next()){
                txtConvenio.setText(qry.getString("ID_CONVENIO"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only for existing records. Of the columns selected, only the fifth, ENVIADO_FASE_IV, is
     * used. Objects.equals leaves the box unchecked when the value is null or anything other than
     * "S".
     */
    private void preencherCamposExtras(){
        if(chave_valor == null){
            return;
        }
        String sql = "select REFORCO, ADIANTAMENTO, ORIGEM, DESPESA_VIAGEM, ENVIADO_FASE_IV, PID_PIV from CONTABIL_EMPENHO where /*TIPO_DESPESA = \'EMO\'  and */ID_REGEMPENHO = " + id_regempenho;
        EddyDataSource.Query qry = acesso.newQuery(sql);
        
        if(qry.next()){
            chkEnviadoFaseIV.setSelected(Objects.equals(qry.getString(5), "S"));           
        }                
    }
    /**
     * Creates and lays out every component. Each listener only forwards to a handler method of
     * this class, and setName gives most inputs a column-style name such as ID_FORNECEDOR or DATA.
     * The ficha and sub-element code fields and the reserve field get empty names, while their
     * combos carry ID_FICHA and ID_SUBELEMENTO.
     */
    private void initComponents() {

        pnlMain = new JPanel();
        jScrollPane3 = new JScrollPane();
        pnlCorpo = new JPanel();
        jLabel15 = new JLabel();
        jLabel16 = new JLabel();
        jLabel25 = new JLabel();
        txtCodFornecedor = new EddyNumericField();
        txtFornecedor = new JTextField();
        txtData = new EddyFormattedTextField();
        jLabel17 = new JLabel();
        txtNumero = new EddyNumericField();
        jLabel19 = new JLabel();
        txtOF = new EddyNumericField();
        txtVencimento = new EddyFormattedTextField();
        jLabel30 = new JLabel();
        jLabel21 = new JLabel();
        txtObra = new EddyFormattedTextField();
        txtTipoEmpenho = new JComboBox<>();
        jLabel26 = new JLabel();
        jLabel28 = new JLabel();
        jLabel29 = new JLabel();
        jLabel20 = new JLabel();
        jLabel32 = new JLabel();
        txtValor = new EddyNumericField();
        jLabel22 = new JLabel();
        txtReserva = new EddyNumericField();
        txtCodSubelemento = new EddyFormattedTextField();
        txtSubelemento = new JComboBox<>();
        txtObtanix = new EddyFormattedTextField();
        jLabel33 = new JLabel();
        txtProcesso = new JTextField();
        txtModalidade = new JComboBox<>();
        lblSiops = new JLabel();
        txtMeta = new JComboBox<>();
        jLabel34 = new JLabel();
        txtConvenio = new EddyFormattedTextField();
        jLabel35 = new JLabel();
        txtCodFicha = new EddyNumericField();
        txtFicha = new JComboBox<>();
        txtContrato = new EddyFormattedTextField();
        jLabel36 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtHistorico = new JTextArea();
        jScrollPane2 = new JScrollPane();
        jPanel2 = new JPanel();
        txtUnidade = new JLabel();
        txtProjeto = new JLabel();
        txtRecurso = new JLabel();
        txtSiops = new JComboBox<>();
        jLabel37 = new JLabel();
        labHistorico = new EddyLinkLabel();
        jLabel38 = new JLabel();
        txtAtaRegistro = new EddyFormattedTextField();
        chkEnviadoFaseIV = new JCheckBox();
        panelVeiculo2 = new JPanel();
        scrlItem = new JScrollPane();

        setBackground(new Color(255, 255, 255));
        // Focus on the form itself is handled by formFocusGained, which moves it to the OF field.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlMain.setBackground(new Color(255, 255, 255));
        pnlMain.setPreferredSize(new Dimension(800, 630));

        pnlCorpo.setBackground(new Color(255, 255, 255));
        pnlCorpo.setPreferredSize(new Dimension(800, 620));

        jLabel15.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel15.setText("Número:");

        jLabel16.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel16.setForeground(new Color(0, 51, 255));
        jLabel16.setText("Data Empenho:");

        jLabel25.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel25.setText("Fornecedor:");

        // An empty decimal format together with integer-only input keeps the supplier code a plain
        // whole number, which txtCodFornecedorFocusLost and preencherConvenioPorAta parse with
        // Integer.parseInt.
        txtCodFornecedor.setDecimalFormat("");
        txtCodFornecedor.setIntegerOnly(true);
        txtCodFornecedor.setName("ID_FORNECEDOR"); // NOI18N
        txtCodFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        txtCodFornecedor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodFornecedorKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });

        txtFornecedor.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });
        txtFornecedor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtFornecedorKeyPressed(evt);
            }
        });

        txtData.setForeground(new Color(0, 51, 255));
        txtData.setFont(new Font("Dialog", 1, 12)); // NOI18N
        // Day/month/year mask for the commitment date. The constructor disables this field after
        // loading.
        txtData.setMask("##/##/####");
        txtData.setName("DATA"); // NOI18N
        txtData.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtDataFocusLost(evt);
            }
        });
        txtData.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtDataKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtDataKeyReleased(evt);
            }
        });

        jLabel17.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel17.setText("Previsão pagto:");

        // The commitment number is display-only: not editable and not focusable.
        // preencherConvenioPorAta still reads its text as the ID_EMPENHO to look up.
        txtNumero.setEditable(false);
        txtNumero.setHorizontalAlignment(SwingConstants.CENTER);
        txtNumero.setDecimalFormat("");
        txtNumero.setFocusable(false);
        txtNumero.setFont(new Font("Dialog", 1, 16)); // NOI18N
        txtNumero.setIntegerOnly(true);
        txtNumero.setName("ID_EMPENHO"); // NOI18N

        jLabel19.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel19.setText("OF/Pré-empenho:");

        txtOF.setDecimalFormat("");
        // Black disabled text keeps the OF number readable after the constructor disables the
        // field.
        txtOF.setDisabledTextColor(new Color(0, 0, 0));
        txtOF.setIntegerOnly(true);
        txtOF.setName("ID_COMPRA"); // NOI18N
        txtOF.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtOFFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtOFFocusLost(evt);
            }
        });
        txtOF.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtOFKeyPressed(evt);
            }
        });

        txtVencimento.setFont(new Font("Dialog", 1, 12)); // NOI18N
        txtVencimento.setMask("##/##/####");
        txtVencimento.setName("VENCIMENTO"); // NOI18N
        txtVencimento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtVencimentoKeyPressed(evt);
            }
        });

        jLabel30.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel30.setText("Tipo empenho:");

        jLabel21.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel21.setText("Obra\\Investimento Nº:");

        txtObra.setMask("####/####");
        txtObra.setName("ID_OBRA"); // NOI18N
        txtObra.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtObraKeyPressed(evt);
            }
        });

        txtTipoEmpenho.setBackground(new Color(254, 254, 254));
        txtTipoEmpenho.setFont(new Font("Dialog", 0, 12)); // NOI18N
        txtTipoEmpenho.setName("TIPO_EMPENHO"); // NOI18N
        txtTipoEmpenho.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtTipoEmpenhoFocusGained(evt);
            }
        });
        txtTipoEmpenho.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtTipoEmpenhoKeyPressed(evt);
            }
        });

        jLabel26.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel26.setForeground(Color.red);
        jLabel26.setText("Valor Empenho:");

        jLabel28.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel28.setText("Sub-elemento:");

        jLabel29.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel29.setText("Modalidade:");

        jLabel20.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel20.setForeground(new Color(204, 0, 51));
        jLabel20.setText("Ficha:");

        jLabel32.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel32.setText("Licitação:");

        txtValor.setForeground(new Color(255, 0, 0));
        txtValor.setFont(new Font("Dialog", 1, 14)); // NOI18N
        txtValor.setName("VALOR"); // NOI18N
        txtValor.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtValorKeyPressed(evt);
            }
        });

        jLabel22.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel22.setText("Reserva de dotação:");

        // Display-only reserve value. Its empty name differs from the column-style names of the
        // editable fields.
        txtReserva.setEditable(false);
        txtReserva.setFocusable(false);
        txtReserva.setFont(new Font("Dialog", 1, 12)); // NOI18N
        txtReserva.setName(""); // NOI18N

        // This mask is only the starting value. The constructor replaces it with the shorter
        // pattern for exercises before 2013.
        txtCodSubelemento.setMask("#.#.##.##.##.###");
        txtCodSubelemento.setName("");
        txtCodSubelemento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodSubelementoKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtCodSubelementoKeyReleased(evt);
            }
        });

        txtSubelemento.setBackground(new Color(254, 254, 254));
        txtSubelemento.setFont(new Font("Dialog", 0, 12)); // NOI18N
        txtSubelemento.setName("ID_SUBELEMENTO"); // NOI18N
        // Selecting a sub-element copies its code into txtCodSubelemento through
        // txtSubelementoActionPerformed.
        txtSubelemento.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtSubelementoActionPerformed(evt);
            }
        });
        txtSubelemento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtSubelementoKeyPressed(evt);
            }
        });

        txtObtanix.setMask("####/####");
        txtObtanix.setName("ID_OBTANIX"); // NOI18N
        txtObtanix.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtObtanixFocusGained(evt);
            }
        });
        txtObtanix.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtObtanixKeyPressed(evt);
            }
        });

        jLabel33.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel33.setText("Processo:");

        txtProcesso.setName("ID_PROCESSO"); // NOI18N
        txtProcesso.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtProcessoFocusGained(evt);
            }
        });
        txtProcesso.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtProcessoKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtProcessoKeyReleased(evt);
            }
        });

        txtModalidade.setBackground(new Color(254, 254, 254));
        txtModalidade.setFont(new Font("Dialog", 0, 12)); // NOI18N
        txtModalidade.setName("ID_MODALIDADE"); // NOI18N
        txtModalidade.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtModalidadeFocusGained(evt);
            }
        });
        txtModalidade.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtModalidadeKeyPressed(evt);
            }
        });

        lblSiops.setFont(new Font("Dialog", 1, 11)); // NOI18N
        lblSiops.setText("Modelo SIOPS:");

        txtMeta.setBackground(new Color(254, 254, 254));
        txtMeta.setFont(new Font("Dialog", 0, 12)); // NOI18N
        txtMeta.setName("ID_META"); // NOI18N
        txtMeta.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtMetaFocusGained(evt);
            }
        });
        txtMeta.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtMetaKeyPressed(evt);
            }
        });

        jLabel34.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel34.setText("Convênio:");

        txtConvenio.setMask("####/####");
        txtConvenio.setName("ID_CONVENIO"); // NOI18N
        txtConvenio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtConvenioKeyPressed(evt);
            }
        });

        jLabel35.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel35.setText("Contrato:");

        txtCodFicha.setForeground(new Color(204, 0, 51));
        txtCodFicha.setDecimalFormat("");
        txtCodFicha.setFont(new Font("Dialog", 1, 12)); // NOI18N
        // Integer-only input is what lets txtCodFichaKeyReleased call Integer.parseInt on any
        // non-empty text.
        txtCodFicha.setIntegerOnly(true);
        txtCodFicha.setName(""); // NOI18N
        txtCodFicha.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                txtCodFichaFocusLost(evt);
            }
        });
        txtCodFicha.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtCodFichaKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtCodFichaKeyReleased(evt);
            }
        });

        txtFicha.setBackground(new Color(254, 254, 254));
        txtFicha.setForeground(new Color(204, 0, 51));
        txtFicha.setName("ID_FICHA"); // NOI18N
        // The combo's action events go to txtFichaActionPerformed, including those fired when code
        // changes the selection. mudando_valor exists to tell those two cases apart.
        txtFicha.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtFichaActionPerformed(evt);
            }
        });
        txtFicha.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtFichaKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                txtFichaKeyReleased(evt);
            }
        });

        // Contract numbers are entered as four digits, slash, four digits, dash, eight digits.
        // preencherCamposPorAta unmasks with this pattern before checking whether the field is
        // empty.
        txtContrato.setMask("####/####-########");
        txtContrato.setName("ID_CONTRATO"); // NOI18N
        txtContrato.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtContratoFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtContratoFocusLost(evt);
            }
        });
        txtContrato.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtContratoKeyPressed(evt);
            }
        });

        jLabel36.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel36.setText("Histórico:");

        txtHistorico.setColumns(20);
        txtHistorico.setFont(new Font("Courier", 0, 12)); // NOI18N
        txtHistorico.setLineWrap(true);
        txtHistorico.setRows(5);
        txtHistorico.setWrapStyleWord(true);
        // Tab is set as the focus accelerator of the history text area.
        txtHistorico.setFocusAccelerator('\t');
        txtHistorico.setName("HISTORICO"); // NOI18N
        txtHistorico.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtHistoricoFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtHistoricoFocusLost(evt);
            }
        });
        txtHistorico.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtHistoricoKeyPressed(evt);
            }
        });
        jScrollPane1.setViewportView(txtHistorico);

        jScrollPane2.setBorder(null);
        jScrollPane2.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane2.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);

        jPanel2.setBackground(new Color(255, 255, 255));

        txtUnidade.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtUnidade.setForeground(new Color(0, 0, 153));
        txtUnidade.setText("Unidade");

        txtProjeto.setFont(new Font("SansSerif", 0, 12)); // NOI18N
        txtProjeto.setForeground(new Color(0, 153, 51));
        txtProjeto.setText("Projeto");

        txtRecurso.setFont(new Font("SansSerif", 1, 14)); // NOI18N
        txtRecurso.setText("Recurso");

        // Stacks the resource, unit and project labels at a fixed 20-pixel height each. The
        // trailing container gap lets the panel grow inside its border-less scroll pane, which
        // never shows scroll bars.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel2Layout.createSequentialGroup()
                .add(jPanel2Layout.createParallelGroup(GroupLayout.TRAILING, false)
                    .add(GroupLayout.LEADING, txtRecurso, GroupLayout.DEFAULT_SIZE, 633, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, txtProjeto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(GroupLayout.LEADING, txtUnidade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap(983, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .add(txtRecurso, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(txtUnidade, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .add(0, 0, 0)
                .add(txtProjeto, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(711, Short.MAX_VALUE))
        );

        jScrollPane2.setViewportView(jPanel2);

        txtSiops.setBackground(new Color(254, 254, 254));
        txtSiops.setFont(new Font("Dialog", 0, 12)); // NOI18N
        txtSiops.setName("ID_SIOPS"); // NOI18N
        txtSiops.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtSiopsActionPerformed(evt);
            }
        });
        txtSiops.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtSiopsFocusGained(evt);
            }
        });
        txtSiops.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtSiopsKeyPressed(evt);
            }
        });

        jLabel37.setFont(new Font("Dialog", 1, 11)); // NOI18N
        jLabel37.setText("Item/Meta:");

        labHistorico.setBackground(new Color(255, 255, 255));
        // The icon is loaded from the classpath. If the image is not there, getResource returns
        // null and building the form fails.
        labHistorico.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png"))); // NOI18N
        labHistorico.setText("Históricos do Fornecedor");
        labHistorico.setFont(new java.awt.Font("Dialog", 0, 11)); // NOI18N
        labHistorico.setName("");
        labHistorico.setOpaque(false);
        labHistorico.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                labHistoricoMouseClicked(evt);
            }
        });

        jLabel38.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        jLabel38.setText("Ata/Registro:");

        txtAtaRegistro.setName("ID_ATAREGISTRO"); // NOI18N
        txtAtaRegistro.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                txtAtaRegistroFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                txtAtaRegistroFocusLost(evt);
            }
        });
        txtAtaRegistro.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                txtAtaRegistroKeyPressed(evt);
            }
        });

        chkEnviadoFaseIV.setBackground(new Color(255, 255, 255));
        chkEnviadoFaseIV.setFont(new java.awt.Font("Dialog", 1, 11)); // NOI18N
        chkEnviadoFaseIV.setText("Enviado para Fase IV - AUDESP");

        // Horizontal layout of the main form: the label column on the left, then paired code/combo
        // rows for ficha and sub-element, then mixed rows for contract data, the header block with
        // number, date, supplier and type, and the history area at the bottom.
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                .add(jLabel32)
                                .add(jLabel34))
                            .add(jLabel20)
                            .add(jLabel28)
                            .add(jLabel26)
                            .add(jLabel29))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                .add(txtCodFicha, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtFicha, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                .add(txtCodSubelemento, GroupLayout.PREFERRED_SIZE, 118, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtSubelemento, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(txtConvenio, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                                        .add(10, 10, 10)
                                        .add(jLabel35)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtContrato, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(txtObtanix, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jLabel33)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtProcesso, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE)))
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(4, 4, 4)
                                        .add(jLabel21)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtObra, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jLabel38)
                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(txtAtaRegistro, GroupLayout.PREFERRED_SIZE, 92, GroupLayout.PREFERRED_SIZE)
                                        .add(0, 0, Short.MAX_VALUE))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(39, 39, 39)
                                        .add(lblSiops)
                                        .add(7, 7, 7)
                                        .add(txtSiops, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
                            .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                    .add(txtValor, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .add(txtModalidade, 0, 254, Short.MAX_VALUE))
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(jLabel22)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtReserva, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(63, 63, 63)
                                        .add(jLabel37)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtMeta, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(jLabel15)
                            .add(jLabel16)
                            .add(jLabel25))
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtFornecedor))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING, false)
                                    .add(txtNumero, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                                    .add(txtData, GroupLayout.DEFAULT_SIZE, 91, Short.MAX_VALUE))
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING, false)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(jLabel17)
                                        .add(18, 18, 18)
                                        .add(txtVencimento, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(7, 7, 7)
                                        .add(jLabel19)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtOF, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(jLabel30)
                                        .add(10, 10, 10)
                                        .add(txtTipoEmpenho, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .add(pnlCorpoLayout.createSequentialGroup()
                                        .add(chkEnviadoFaseIV)
                                        .add(0, 0, Short.MAX_VALUE))))))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel36)
                        .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(labHistorico, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(jScrollPane1)
                    .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertical order of the rows, top to bottom: number and OF, date and type, supplier,
        // ficha, sub-element, value and meta, modality and reserve, licitação and process, ata and
        // contract, history, and the label block. Most inputs are fixed at 28 pixels high.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel15)
                    .add(jLabel19)
                    .add(txtOF, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(txtNumero, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(chkEnviadoFaseIV))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel16)
                    .add(jLabel17)
                    .add(txtVencimento, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel30)
                    .add(txtTipoEmpenho, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(txtData, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .add(7, 7, 7)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel25)
                    .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel20)
                    .add(txtCodFicha, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(txtFicha, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel28)
                    .add(txtSubelemento, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(txtCodSubelemento, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtValor, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel26)
                    .add(jLabel37)
                    .add(txtMeta, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtModalidade, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel29)
                    .add(jLabel22)
                    .add(txtReserva, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel32)
                    .add(txtObtanix, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel33)
                    .add(txtProcesso, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(txtSiops, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(lblSiops))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtAtaRegistro, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel38)
                    .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jLabel34)
                        .add(txtConvenio, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel35)
                        .add(txtContrato, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(txtObra, GroupLayout.PREFERRED_SIZE, 28, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel21)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(jLabel36)
                    .add(labHistorico, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane1, GroupLayout.PREFERRED_SIZE, 106, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jScrollPane2, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(79, Short.MAX_VALUE))
        );

        // The whole form body scrolls inside jScrollPane3, which pnlMain gives a fixed height of
        // 558 pixels.
        jScrollPane3.setViewportView(pnlCorpo);

        panelVeiculo2.setBackground(new Color(255, 255, 255));
        // Titled panel for the contratante grid. scrlItem gets its table later, from
        // iniciarTabelaContratante, and the constructor hides this panel until an ata with fase4
        // equal to 1 shows it.
        panelVeiculo2.setBorder(BorderFactory.createTitledBorder(null, "Responsável pelo Ajuste - parte Contratante", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11))); // NOI18N

        scrlItem.setBackground(new Color(250, 250, 250));

        GroupLayout panelVeiculo2Layout = new GroupLayout(panelVeiculo2);
        panelVeiculo2.setLayout(panelVeiculo2Layout);
        panelVeiculo2Layout.setHorizontalGroup(
            panelVeiculo2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(scrlItem, GroupLayout.DEFAULT_SIZE, 1643, Short.MAX_VALUE)
        );
        panelVeiculo2Layout.setVerticalGroup(
            panelVeiculo2Layout.createParallelGroup(GroupLayout.LEADING)
            .add(scrlItem, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
        );

        // Places the scrolling form body above the contratante panel. When the panel is hidden,
        // the space below the body stays as container gap.
        GroupLayout pnlMainLayout = new GroupLayout(pnlMain);
        pnlMain.setLayout(pnlMainLayout);
        pnlMainLayout.setHorizontalGroup(
            pnlMainLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlMainLayout.createSequentialGroup()
                .add(pnlMainLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jScrollPane3, GroupLayout.DEFAULT_SIZE, 1655, Short.MAX_VALUE)
                    .add(panelVeiculo2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlMainLayout.setVerticalGroup(
            pnlMainLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlMainLayout.createSequentialGroup()
                .add(jScrollPane3, GroupLayout.PREFERRED_SIZE, 558, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(panelVeiculo2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // pnlMain fills the centre of this form's BorderLayout, so it takes all of the
        // screen-sized area set in the constructor.
        add(pnlMain, BorderLayout.CENTER);
    }
}
