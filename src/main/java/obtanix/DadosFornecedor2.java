/*
 * A Swing form, built on ModeloCadastro, that edits one supplier's certificate dates, registration
 * status, CNPJ status, share capital and notes in OBTANIX_DADOS_FORNECEDOR, keyed by supplier id
 * and organ id, and lists rows of OBTANIX_HISTORICO_CERTIDAO for that supplier on a second tab.
 * The constructor builds the widgets, registers the table and its two key columns, and either
 * starts an insert or loads an existing row through preencherCampos. Supplier choice goes through
 * procurarFornecedor, which fills the hidden code and visible description, and the flag
 * sair_txtFornecedor must be true before any save. "Salvar Nova Certidão" first copies the stored
 * row into the history table on its own connection and then updates or inserts, while "Salvar
 * Alteração" updates or inserts without history. Both commit the form's shared transaction only
 * when exactly one row changed, then close the form and fire the optional callback.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

/**
 * Each data widget is given a name equal to a column of OBTANIX_DADOS_FORNECEDOR (DT_FGTS,
 * SITUACAO_CNPJ and so on), and the whole tab pane is handed to the base class with addContainer,
 * so the widget tree and the column list must be kept in step when a field is added or renamed.
 */
public class DadosFornecedor2 extends ModeloCadastro {

    /**
     * Optional hook run by fechar after the base class closes the form; it stays null unless
     * setCallback is called, and fechar checks for null before calling it.
     */
    private Callback callback;
    /**
     * Database access object used for the direct SELECTs, the executarUpdate calls and the
     * separate history transaction; the form's own transaction comes from getTransacao() in the
     * base class.
     */
    private Acesso acesso;
    /**
     * Either insercao or alteracao; chosen in iniciarCadastro from whether a key was passed, reset
     * to insercao by novoRegistro, and read by the switch in both save methods to pick the first
     * branch tried.
     */
    private TipoOperacao operacao;
    /**
     * Save gate checked by permitirSalvar: set true when a supplier lookup fills the code field or
     * when an existing row is loaded, and set false whenever the description field gains focus, so
     * editing the description always needs a fresh lookup.
     */
    private boolean sair_txtFornecedor = false;
    private String login;
    /**
     * Snapshot of the form's values built once in the constructor, right after the stored row has
     * been loaded into the widgets.
     */
    private ObtanixDadosFornecedor dados_anterior;
    private JButton btnAlterar;
    private JButton btnCancelar;
    private JButton btnSalvarNovo;
    private JButton jButton1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JSeparator jSeparator5;
    private JTabbedPane jTPane;
    private JPanel pnlBaixo;
    private JPanel pnlCertidoes;
    /**
     * History grid on the second tab; its model has 20 columns whose order must match the 20
     * values added per row in carregarCertidaoFornecedor.
     */
    private JTable tblHistoricoForn;
    private EddyFormattedTextField txtAlvaraSanitario;
    private EddyFormattedTextField txtBalancoUltimoExercicio;
    private EddyNumericField txtCapitalSocial;
    private EddyFormattedTextField txtCertidaoConjuntaFederal;
    private EddyFormattedTextField txtCertidaoFalencia;
    private EddyFormattedTextField txtCertidaoNegDebTrabalhista;
    private EddyFormattedTextField txtCertidaoNegativaEstadual;
    private EddyFormattedTextField txtCertidaoNegativaMunicipal;
    private EddyFormattedTextField txtCertificado;
    /**
     * Holds the supplier code that the SQL in this form concatenates unquoted; it is not editable
     * and only receives text from a lookup or from loading a stored row.
     */
    private JTextField txtCodFornecedor;
    private EddyFormattedTextField txtContratoSocial;
    private EddyFormattedTextField txtDividaAtivaMunicipal;
    private EddyFormattedTextField txtDtFGTS;
    private EddyFormattedTextField txtDtINSS;
    private EddyFormattedTextField txtDtIRRF;
    private EddyFormattedTextField txtEntidadeProfissional;
    /**
     * Free text typed by the user and passed to the supplier search; it is not bound to a column
     * (its name is empty).
     */
    private JTextField txtFornecedor;
    /**
     * Copy of the supplier description shown on the history tab; the constructor fills it once and
     * its event handlers do nothing.
     */
    private JTextField txtFornecedor1;
    /**
     * Hidden field named ID_HISTORICO; inserirHistorico writes each newly generated history id
     * into it and salvarNovo reads it to decide which stored row to copy.
     */
    private JTextField txtHistorico;
    private EddyFormattedTextField txtICMS;
    private JTextArea txtObs;
    /**
     * Hidden, read-only field named ID_ORGAO that carries the organ half of the key; it is filled
     * from Global.Orgao.id in the constructor and again after each clear.
     */
    private JTextField txtOrgao;
    private JTextField txtSituacaoCNPJ;
    private JTextField txtSituacaoCadastral;

    /**
     * Order matters here: widgets must exist before any field is touched, iniciarCadastro must
     * load the stored row before the snapshot is taken and before the history query reads
     * txtCodFornecedor, and the placeholder grid rows are removed before real history is appended.
     * A null key array opens the form for a new record, a non-null one opens it for editing.
     */
    public DadosFornecedor2(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        // The organ and history fields are hidden but still carry values that the save paths and
        // the key rely on.
        txtOrgao.setVisible(false);
        txtHistorico.setVisible(false);
        txtCodFornecedor.setVisible(true);
        // The organ id is placed in its field before iniciarCadastro, so a new record already has
        // that half of its key when the user picks a supplier.
        txtOrgao.setText(Global.Orgao.id);
        txtSituacaoCNPJ.setVisible(true);

        iniciarCadastro(valorChavePrimaria);
        // Taken after iniciarCadastro so that, in edit mode, the snapshot reflects the values just
        // loaded from the database rather than empty widgets.
        pegarDadosAntesAlterar();
        try {
            // Removes the four empty placeholder rows that initComponents puts in the grid model;
            // any exception is only printed, so the form still opens.
            clearTableHistorico();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Mirrors the description loaded by iniciarCadastro onto the history tab; in insert mode
        // it copies an empty string.
        txtFornecedor1.setText(txtFornecedor.getText());
        // Runs after the key and code are known, since the history query filters on the text in
        // txtCodFornecedor.
        carregarCertidaoFornecedor();
        // With no stored row yet, "Salvar Alteração" is disabled and the user saves through
        // "Salvar Nova Certidão", whose alteracao branch falls through to an insert when nothing
        // is stored.
        if (operacao == TipoOperacao.insercao) {
            btnAlterar.setEnabled(false);
        }
    }
    
    /**
     * Runs the shared supplier search with the form's transaction, the current organ, the typed
     * text and a flag that is true only when Global.configuracao[20] is exactly "1". A result is
     * read as a pair, code at index 0 and name at index 1; for example a result of {"15",
     * "Fornecedor X"} puts "Fornecedor X" in the description and "15" in the code. A null result
     * empties both fields, which later makes permitirSalvar refuse to save.
     */
    private void procurarFornecedor(final Object descricao) {
        String[] fornecedor =  Funcao.buscarFornecedor(getTransacao(), Global.Orgao.id, (String) descricao, "Busca de fornecedores", Global.configuracao[20].equals("1"));
        if (fornecedor == null) {
            txtFornecedor.setText("");
            txtCodFornecedor.setText("");
        } else {
            txtFornecedor.setText(fornecedor[1]);
            txtCodFornecedor.setText(fornecedor[0]);
        }        
    }
    
    /**
     * Registers OBTANIX_DADOS_FORNECEDOR as the table, ID_FORNECEDOR and ID_ORGAO as the composite
     * key, hands the key values to setValor and the tab pane to addContainer; these calls must
     * precede preencherCampos, which needs the table, key and container to fill the widgets.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("OBTANIX_DADOS_FORNECEDOR");
        super.getChavePrimaria().addCampo("ID_FORNECEDOR", 12, null);
        super.getChavePrimaria().addCampo("ID_ORGAO", 12, null);  
        super.setValor(valorChavePrimaria);
        super.addContainer(jTPane);
        // A null key array means a new record: operacao becomes insercao and focus goes to the
        // description field so the user starts with the supplier lookup.
        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
            txtFornecedor.requestFocus();                       
        } else {
            operacao = TipoOperacao.alteracao;
            // Fills the widgets from the stored row; it must run before the name query because
            // that query reads the supplier code this call puts in txtCodFornecedor.
            super.preencherCampos(true);
            // The supplier's name lives in the fornecedor table rather than in
            // OBTANIX_DADOS_FORNECEDOR, so it is looked up by the loaded code and the current
            // organ.
            String sql = "select nome from fornecedor "
                + "where id_fornecedor = " + txtCodFornecedor.getText() + " and id_orgao=" + Util.quotarStr(Global.Orgao.id);
            try {
                ResultSet qry = getTransacao().createStatement().executeQuery(sql);
                // The result of next() is not tested; if no supplier row matches, getString
                // throws, the exception is printed by the catch below and the description field
                // stays empty.
                qry.next();
                txtFornecedor.setText(qry.getString(1));
                txtCertificado.requestFocus();
                // The statement is fetched from the result set and closed before the result set
                // itself.
                qry.getStatement().close();
                qry.close();
            } catch (Exception e) {
                e.printStackTrace();
            }            
            // Set outside the try, so an existing record can be saved without a new lookup even if
            // the name query failed.
            sair_txtFornecedor = true;
        }
    }

    /**
     * Builds an ObtanixDadosFornecedor from the current widget text and keeps it in
     * dados_anterior; each value is copied only when Util.isDate accepts the widget's text,
     * otherwise that property is left unset.
     */
    private void pegarDadosAntesAlterar() {
        ObtanixDadosFornecedor dados = new ObtanixDadosFornecedor();
        // The supplier code is parsed from the hidden code field; in insert mode that field is
        // still empty at this point.
        dados.setId_fornecedor(Util.extrairInteiro(txtCodFornecedor.getText()));
        dados.setId_orgao(Global.Orgao.id);
        if (Util.isDate(txtCertificado.getText())) {
            dados.setData_vencimento(Util.extrairDate(txtCertificado.getText()));
        }
        if (Util.isDate(txtDtFGTS.getText())) {
            dados.setData_fgts(Util.extrairDate(txtDtFGTS.getText()));
        }
        if (Util.isDate(txtDtINSS.getText())) {
            dados.setData_inss(Util.extrairDate(txtDtINSS.getText()));
        }
        if (Util.isDate(txtDtIRRF.getText())) {
            dados.setData_inss(Util.extrairDate(txtDtIRRF.getText()));
        }
        if (Util.isDate(txtEntidadeProfissional.getText())) {
            dados.setData_entidade_profissional(Util.extrairDate(txtEntidadeProfissional.getText()));
        }
        if (Util.isDate(txtAlvaraSanitario.getText())) {
            dados.setData_alvara_sanitario(Util.extrairDate(txtAlvaraSanitario.getText()));
        }
        if (Util.isDate(txtContratoSocial.getText())) {
            dados.setData_contrato_social(Util.extrairDate(txtContratoSocial.getText()));
        }
        if (Util.isDate(txtBalancoUltimoExercicio.getText())) {
            dados.setBalanco_ultimo_exercicio(Util.extrairDate(txtBalancoUltimoExercicio.getText()));
        }
        if (Util.isDate(txtCertidaoConjuntaFederal.getText())) {
            dados.setData_div_ativa_uniao(Util.extrairDate(txtCertidaoConjuntaFederal.getText()));
        }
        if (Util.isDate(txtDividaAtivaMunicipal.getText())) {
            dados.setData_div_ativa_municipal(Util.extrairDate(txtDividaAtivaMunicipal.getText()));
        }
        if (Util.isDate(txtICMS.getText())) {
            dados.setData_icms(Util.extrairDate(txtICMS.getText()));
        }
        if (Util.isDate(txtCertidaoNegDebTrabalhista.getText())) {
            dados.setData_debitos_trabalhistas(Util.extrairDate(txtCertidaoNegDebTrabalhista.getText()));
        }
        if (Util.isDate(txtCertidaoFalencia.getText())) {
            dados.setData_certidao_falencia(Util.extrairDate(txtCertidaoFalencia.getText()));
        }
        if (Util.isDate(txtCertidaoNegativaEstadual.getText())) {
            dados.setData_certidao_estadual(Util.extrairDate(txtCertidaoNegativaEstadual.getText()));
        }
        if (Util.isDate(txtCertidaoNegativaMunicipal.getText())) {
            dados.setData_certidao_municipal(Util.extrairDate(txtCertidaoNegativaMunicipal.getText()));
        }
        if (Util.isDate(txtSituacaoCadastral.getText())) {
            dados.setSituacao_cadastral(txtSituacaoCadastral.getText());
        }
        if (Util.isDate(txtSituacaoCNPJ.getText())) {
            dados.setSituacao_cnpj(txtSituacaoCNPJ.getText());
        }
        if (Util.isDate(txtCapitalSocial.getText())) {
            dados.setCapital_social(Util.extrairDouble(txtCapitalSocial.getText()));
        }
        if (Util.isDate(txtObs.getText())) {
            dados.setObservacao(txtObs.getText());
        }
        // Replaces any earlier snapshot; the constructor is the only shown caller.
        dados_anterior = dados;
    }

    /**
     * Empties the history grid by removing rows from the last index down to zero, so removing one
     * row never shifts the index of a row still waiting to be removed; with four rows it removes
     * indices 3, 2, 1 and 0 in that order, and with none it does nothing.
     */
    public void clearTableHistorico() {
        DefaultTableModel tblRemove = (DefaultTableModel) tblHistoricoForn.getModel();
        if (tblRemove.getRowCount() > 0) {
            for (int i = tblRemove.getRowCount() - 1; i >= 0; i--) {
                tblRemove.removeRow(i);

            }
        }
    }

    /**
     * Reloads the history grid: clears it, selects every history row for the current organ and
     * supplier, and appends one row of 20 values per record in the same order as the grid's column
     * headers. Any exception, including a failed query, is printed and leaves the grid with
     * whatever rows were added before the failure.
     */
    private void carregarCertidaoFornecedor() {
        try {
            clearTableHistorico();

            DefaultTableModel table = (DefaultTableModel) tblHistoricoForn.getModel();

            System.out.println(table.getRowCount());
            if (table.getRowCount() > 0) {
                for (int i = 0; i < table.getRowCount(); i++) {
                    table.removeRow(i);
                }
            }
            // The supplier code is concatenated unquoted, so it must be numeric text; on a new
            // record the code is still empty, the statement ends after "ID_FORNECEDOR =", the
            // query fails and the grid stays empty.
            String sql = "SELECT DISTINCT * FROM OBTANIX_HISTORICO_CERTIDAO\n"
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "AND ID_FORNECEDOR = " + txtCodFornecedor.getText();
            // Runs through acesso's own statement, not the form's transaction, so uncommitted
            // changes made through getTransacao() are not part of what this query reads.
            ResultSet rs = acesso.createStatement().executeQuery(sql);

            while (rs.next()) {
                Vector v = new Vector();
                // Column 0, "Código", is declared Integer in the model, matching the int read
                // here.
                v.add(rs.getInt("ID_HISTORICO"));
                // Each date column is turned into display text by parseSqlToBrDate and extrairStr;
                // the grid declares these fifteen columns as Object, so the text is shown as is.
                v.add(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_VENCIMENTO"))));
                v.add(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_FGTS"))));
                v.add(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_INSS"))));
                v.add(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_IRRF"))));
                v.add(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_ENTIDADE_PROFISSIONAL"))));
                v.add(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_ALVARA_SANITARIO"))));
                v.add(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_CONTRATO_SOCIAL"))));
                v.add(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("BALANCO_ULTIMO_EXERCICIO"))));
                v.add(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_DIV_ATIVA_UNIAO"))));
                v.add(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_DIV_ATIVA_MUNIC"))));
                v.add(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_ICMS"))));
                v.add(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_DEBITOS_TRABALHISTAS"))));
                v.add(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_CERTIDAO_FALENCIA"))));
                v.add(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_CERTIDAO_ESTADUAL"))));
                v.add(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_CERTIDAO_MUNICIPAL"))));
                v.add(rs.getString("SITUACAO_CADASTRAL"));
                v.add(rs.getString("SITUACAO_CNPJ"));
                // Declared Double in the model; JDBC getDouble returns 0 for an SQL NULL, so a
                // missing share capital shows as zero.
                v.add(rs.getDouble("CAPITAL_SOCIAL"));
                v.add(rs.getString("OBS"));
                // addRow accepts a Vector, and its element order decides which header each value
                // appears under.
                table.addRow(v);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Delegates to fechar, so cancelling also fires the callback when one is set.
     */
    private void cancelar() {
        fechar();
    }

    /**
     * Save path of the "Salvar Alteração" button. In insert mode it inserts when no row exists for
     * the supplier and organ; if one exists it reports via Util.mensagemAlerta and continues into
     * the alteracao case. In alteracao it updates an existing row or reports that none exists. The
     * affected-row count then decides: exactly 1 commits the form's transaction, 0 or more than 1
     * rolls it back and reports "Falha ao salvar registro.", leaving the form open. Example:
     * insert mode with a row already stored gives the alert, then an update affecting 1 row, a
     * commit and the form closes.
     */
    public void salvarRegistro(boolean inserirNovo) {
        // Nothing touches the database unless a supplier code is present and the lookup flag is
        // set.
        if (!permitirSalvar()) {
            return;
        }
        String sql;
        int registrosAfetados = 0;
        ResultSet rs;
        try {
            int id_historico = 0;
            switch (operacao) {
                case insercao:
                    // The organ value comes from the hidden txtOrgao field, which holds
                    // Global.Orgao.id; the supplier code is concatenated unquoted.
                    sql = "SELECT *FROM OBTANIX_DADOS_FORNECEDOR WHERE ID_FORNECEDOR = " + txtCodFornecedor.getText() + " AND ID_ORGAO = " + Util.quotarStr(txtOrgao.getText());
                    rs = acesso.createStatement().executeQuery(sql);

                    // An existing row turns the insert into an update: after the alert, control
                    // drops into the alteracao case below because no break is reached.
                    if (rs.next()) {
                        Util.mensagemAlerta("Impossível inserir, fornecedor já possui certidão cadastrada!");
                        // cadastro existente: segue para a alteração
                    } else {
                        // The insert statement is generated by the base class from the registered
                        // table, key and container, and runs on the form's transaction, which
                        // stays open until the count check below.
                        sql = super.gerarSqlInsercao();
                        registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                        break;
                    }
                case alteracao:
                    sql = "SELECT *FROM OBTANIX_DADOS_FORNECEDOR WHERE ID_FORNECEDOR = " + txtCodFornecedor.getText() + " AND ID_ORGAO = " + Util.quotarStr(txtOrgao.getText());

                    rs = acesso.createStatement().executeQuery(sql);

                    // The update runs only when the row is found; otherwise the alert is shown,
                    // the count stays 0 and the check below raises "O registro não foi salvo.", so
                    // the user also sees the error report.
                    if (rs.next()) {
                        sql = super.gerarSqlAlteracao();
                        registrosAfetados = acesso.executarUpdate(getTransacao(), sql);

                    } else {
                        Util.mensagemAlerta("Impossível alterar, fornecedor não possui certidão cadastrada!");
                    }
                    break;
            }
            // Zero affected rows is treated as a failure: the thrown exception is caught below,
            // the transaction is rolled back and the method returns without closing the form.
            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.", null);
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }

        } catch (Exception e) {
            // Rollback failures are only printed so that the save error itself is still reported
            // to the user.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }
        // After a successful commit, true resets the form for another insert and false closes it;
        // both buttons in this form pass false.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Copies one row of OBTANIX_DADOS_FORNECEDOR into a CertidaoFornecedor so that
     * inserirHistorico can write it to the history table. The result set must already be
     * positioned on a row. Each date is converted to display text with parseSqlToBrDate and
     * extrairStr, and a NULL date is stored as null rather than converted, so the later
     * parseSqlDate call receives null for it.
     */
    public void setarCertidaoAnterior(ResultSet rs, CertidaoFornecedor certidao) throws SQLException {
        certidao.setCod_fornecedor(rs.getInt("ID_FORNECEDOR"));
        certidao.setId_orgao(rs.getString("ID_ORGAO"));
        // getDouble yields 0 for an SQL NULL, so a row without share capital is copied into
        // history as zero.
        certidao.setCapital_social(rs.getDouble("CAPITAL_SOCIAL"));

        if (rs.getDate("DT_VENCIMENTO") != null) {
            certidao.setDt_vencimento(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_VENCIMENTO"))));
        } else {
            certidao.setDt_vencimento(null);
        }
        if (rs.getDate("DT_FGTS") != null) {
            certidao.setDt_fgts(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_FGTS"))));
        } else {
            certidao.setDt_fgts(null);
        }
        // String columns are copied directly; an SQL NULL stays null.
        certidao.setSituacao_cadastral(rs.getString("SITUACAO_CADASTRAL"));
        if (rs.getDate("DT_DIV_ATIVA_UNIAO") != null) {
            certidao.setDt_div_ativa_uniao(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_DIV_ATIVA_UNIAO"))));
        } else {
            certidao.setDt_div_ativa_uniao(null);
        }
        if (rs.getDate("DT_ENTIDADE_PROFISSIONAL") != null) {
            certidao.setDt_entidade_profissional(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_ENTIDADE_PROFISSIONAL"))));
        } else {
            certidao.setDt_entidade_profissional(null);
        }
        if (rs.getDate("DT_INSS") != null) {
            certidao.setDt_inss(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_INSS"))));
        } else {
            certidao.setDt_inss(null);
        }
        if (rs.getDate("DT_ICMS") != null) {
            certidao.setDt_icms(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_ICMS"))));
        } else {
            certidao.setDt_icms(null);
        }
        if (rs.getDate("DT_DIV_ATIVA_MUNIC") != null) {
            certidao.setDt_div_ativa_municipal(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_DIV_ATIVA_MUNIC"))));
        } else {
            certidao.setDt_div_ativa_municipal(null);
        }
        // DT_RECEITA_FEDERAL has no widget on this form, but it is still read from the stored row
        // so the history copy keeps whatever value the row holds.
        if (rs.getDate("DT_RECEITA_FEDERAL") != null) {
            certidao.setDt_receita_federal(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_RECEITA_FEDERAL"))));
        } else {
            certidao.setDt_receita_federal(null);
        }
        if (rs.getDate("DT_ALVARA_SANITARIO") != null) {
            certidao.setDt_alvara_sanitario(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_ALVARA_SANITARIO"))));
        } else {
            certidao.setDt_alvara_sanitario(null);
        }
        certidao.setObs(rs.getString("OBS"));
        if (rs.getDate("DT_DEBITOS_TRABALHISTAS") != null) {
            certidao.setDt_debitos_trabalhistas(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_DEBITOS_TRABALHISTAS"))));
        } else {
            certidao.setDt_debitos_trabalhistas(null);
        }
        if (rs.getDate("DT_CERTIDAO_FALENCIA") != null) {
            certidao.setDt_certidao_falencia(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_CERTIDAO_FALENCIA"))));
        } else {
            certidao.setDt_certidao_falencia(null);
        }
        if (rs.getDate("DT_CERTIDAO_ESTADUAL") != null) {
            certidao.setDt_certidao_estadual(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_CERTIDAO_ESTADUAL"))));
        } else {
            certidao.setDt_certidao_estadual(null);
        }
        if (rs.getDate("DT_CERTIDAO_MUNICIPAL") != null) {
            certidao.setDt_certidao_municipal(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_CERTIDAO_MUNICIPAL"))));
        } else {
            certidao.setDt_certidao_municipal(null);
        }
        if (rs.getDate("DT_CONTRATO_SOCIAL") != null) {
            certidao.setDt_contrato_social(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_CONTRATO_SOCIAL"))));
        } else {
            certidao.setDt_contrato_social(null);
        }
        certidao.setSituacao_cnpj(rs.getString("SITUACAO_CNPJ"));
        if (rs.getDate("DT_IRRF") != null) {
            certidao.setDt_irrf(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("DT_IRRF"))));
        } else {
            certidao.setDt_irrf(null);
        }
        if (rs.getDate("BALANCO_ULTIMO_EXERCICIO") != null) {
            certidao.setBalanco_ultimo_exercicio(Util.extrairStr(Util.parseSqlToBrDate(rs.getDate("BALANCO_ULTIMO_EXERCICIO"))));
        } else {
            certidao.setBalanco_ultimo_exercicio(null);
        }
    }

    /**
     * Save path of "Salvar Nova Certidão". In alteracao it finds the stored row (by history id
     * when txtHistorico holds a non-zero id, otherwise by supplier and organ), copies it into the
     * history table and then updates it from the form; if nothing is stored it reports via
     * Util.mensagemAlerta and falls into the insert case. In insercao it inserts only when nothing
     * is stored. The affected-row count then commits on exactly 1, otherwise rolls back and
     * reports. Example: editing a stored row writes one history record, the update affects 1 row,
     * the form transaction commits and the form closes.
     */
    public void salvarNovo(boolean inserirNovo) {
        if (!permitirSalvar()) {
            return;
        }
        String sql;
        int registrosAfetados = 0;
        ResultSet rs;
        // Read before the switch; a value of 0 selects the query that does not filter on
        // ID_HISTORICO.
        int id_historico = Util.extrairInteiro(txtHistorico.getText());
        try {
            switch (operacao) {
                case alteracao:
                    if (id_historico != 0) {
                        sql = "SELECT *FROM OBTANIX_DADOS_FORNECEDOR WHERE ID_FORNECEDOR = " + txtCodFornecedor.getText() + "\n"
                                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " AND ID_HISTORICO = " + id_historico;
                    } else {
                        sql = "SELECT *FROM OBTANIX_DADOS_FORNECEDOR WHERE ID_FORNECEDOR = " + txtCodFornecedor.getText() + "\n"
                                + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
                    }
                    rs = acesso.createStatement().executeQuery(sql);
                    // Only the first row returned is copied to history and drives the update.
                    if (rs.next()) {
                        CertidaoFornecedor certidao = new CertidaoFornecedor();
                        // The old values are taken from the database, not from the widgets, so the
                        // history record holds what was stored before this edit.
                        setarCertidaoAnterior(rs, certidao);

                        // inserirHistorico commits on a connection of its own, so the history
                        // record stays even if the update below fails and the form's transaction
                        // is rolled back.
                        inserirHistorico(certidao);

                        id_historico = Util.extrairInteiro(txtHistorico.getText());

                        // inserirHistorico has already written the new history id into
                        // txtHistorico by the time this statement is generated from the form.
                        sql = super.gerarSqlAlteracao();
                        registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                        break;
                    } else {
                        Util.mensagemAlerta("Impossível alterar cadastro, fornecedor não possui dados cadastrados!");
                    }
                    // sem cadastro: segue para a inserção
                case insercao:
                    // Reached either directly in insert mode or by falling through from alteracao
                    // when no stored row was found; the existence check is repeated here.
                    sql = "SELECT *FROM OBTANIX_DADOS_FORNECEDOR WHERE ID_FORNECEDOR = " + txtCodFornecedor.getText() + "\n"
                            + "AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

                    rs = acesso.createStatement().executeQuery(sql);

                    // When a row already exists nothing is written, the count stays 0 and the
                    // check below also reports "O registro não foi salvo.", so the user sees both
                    // the alert and the error.
                    if (rs.next()) {
                        Util.mensagemAlerta("Impossível inserir, fornecedor já possui cadastro de certidão!");
                    } else {

                        sql = super.gerarSqlInsercao();
                        registrosAfetados = acesso.executarUpdate(getTransacao(), sql);
                    }
                    break;
            }
            // Same commit rule as salvarRegistro: exactly one affected row commits, zero or
            // several roll back and report.
            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.", null);
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }

        } catch (Exception e) {
            // Rollback errors are printed and swallowed so that the original failure still reaches
            // Util.erro.
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
            return;
        }
        // Both branches run only after a successful commit; the button passes false, so the form
        // closes.
        if (inserirNovo) {
            novoRegistro();
        } else {
            fechar();
        }
    }

    /**
     * Writes one record into OBTANIX_HISTORICO_CERTIDAO from a CertidaoFornecedor. The id comes
     * from the GEN_HISTORICO_FORNECEDOR generator and is written into txtHistorico before the
     * insert runs. Text values go through Util.quotarStr, date text through Util.parseSqlDate, and
     * the share capital is appended unquoted. The insert runs and commits on a new transaction
     * obtained from acesso, separate from the form's transaction.
     */
    public void inserirHistorico(CertidaoFornecedor certidao) throws SQLException {
        int id_historico = Acesso.generatorFirebird(acesso.getConexao(), "GEN_HISTORICO_FORNECEDOR");
        // The new id is kept in the hidden field so salvarNovo can read it after this call
        // returns.
        txtHistorico.setText(Util.extrairStr(id_historico));
        // The column list and the VALUES list are positional: the twenty-two columns and the
        // twenty-two values must stay in the same order when either is edited.
        String sql = "INSERT INTO OBTANIX_HISTORICO_CERTIDAO(ID_HISTORICO, ID_FORNECEDOR,\n"
                + "\tID_ORGAO,\n"
                + "\tCAPITAL_SOCIAL,\n"
                + "\tDT_VENCIMENTO,\n"
                + "\tDT_FGTS,\n"
                + "\tSITUACAO_CADASTRAL,\n"
                + "\tDT_DIV_ATIVA_UNIAO,\n"
                + "\tDT_ENTIDADE_PROFISSIONAL,\n"
                + "\tDT_INSS,\n"
                + "\tDT_ICMS,\n"
                + "\tDT_DIV_ATIVA_MUNIC,\n"
                + "\tDT_RECEITA_FEDERAL,\n"
                + "\tDT_ALVARA_SANITARIO,\n"
                + "\tOBS,\n"
                + "\tDT_DEBITOS_TRABALHISTAS,\n"
                + "\tDT_CERTIDAO_FALENCIA,\n"
                + "\tDT_CERTIDAO_ESTADUAL,\n"
                + "\tDT_CERTIDAO_MUNICIPAL,\n"
                + "\tDT_CONTRATO_SOCIAL,\n"
                + "\tSITUACAO_CNPJ,\n"
                + "\tDT_IRRF,\n"
                + "\tBALANCO_ULTIMO_EXERCICIO) \n"
                + "VALUES(" + id_historico + ", " + certidao.getCod_fornecedor() + ", " + Util.quotarStr(certidao.getId_orgao())
                + ", " + certidao.getCapital_social() + ", " + Util.parseSqlDate(certidao.getDt_vencimento()) + ", " + Util.parseSqlDate(certidao.getDt_fgts())
                + ", " + Util.quotarStr(certidao.getSituacao_cadastral()) + ", " + Util.parseSqlDate(certidao.getDt_div_ativa_uniao())
                + ", " + Util.parseSqlDate(certidao.getDt_entidade_profissional()) + ", " + Util.parseSqlDate(certidao.getDt_inss())
                + ", " + Util.parseSqlDate(certidao.getDt_icms()) + ", " + Util.parseSqlDate(certidao.getDt_div_ativa_municipal())
                + ", " + Util.parseSqlDate(certidao.getDt_receita_federal()) + ", " + Util.parseSqlDate(certidao.getDt_alvara_sanitario())
                + ", " + Util.quotarStr(certidao.getObs()) + ", " + Util.parseSqlDate(certidao.getDt_debitos_trabalhistas())
                + ", " + Util.parseSqlDate(certidao.getDt_certidao_falencia()) + ", " + Util.parseSqlDate(certidao.getDt_certidao_estadual())
                + ", " + Util.parseSqlDate(certidao.getDt_certidao_municipal()) + ", " + Util.parseSqlDate(certidao.getDt_contrato_social())
                + ", " + Util.quotarStr(certidao.getSituacao_cnpj()) + ", " + Util.parseSqlDate(certidao.getDt_irrf()) + ", "
                + Util.parseSqlDate(certidao.getBalanco_ultimo_exercicio()) + ")";
        // A fresh transaction, so the history insert is committed independently of the form's
        // pending update and is not undone by a later rollback there.
        Connection transacao = acesso.novaTransacao();
        Statement s = transacao.createStatement();
        // On success the transaction is committed and closed; on an SQLException it is closed
        // without a commit and the exception is rethrown, which makes salvarNovo's catch roll back
        // its own transaction and report the failure.
        try {
            s.executeUpdate(sql);
            transacao.commit();
            transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
            transacao.close();
            throw ex;
        }
    }

    /**
     * Runs the generated update on the form's transaction with no existence check and no history
     * copy; exactly one affected row commits, zero or several roll back and report "Falha ao
     * salvar registro.". Unlike the other save methods it neither closes nor resets the form
     * afterwards.
     */
    public void salvarAlteracao() {
        if (!permitirSalvar()) {
            return;
        }
        String sql;
        int registrosAfetados = 0;
        try {
            sql = super.gerarSqlAlteracao();
            registrosAfetados = acesso.executarUpdate(getTransacao(), sql);

            if (registrosAfetados == 0) {
                throw new Exception("O registro não foi salvo.", null);
            } else if (registrosAfetados == 1) {
                getTransacao().commit();
            } else if (registrosAfetados > 1) {
                getTransacao().rollback();
                throw new Exception("Múltiplos registros afetados.");
            }

        } catch (Exception e) {
            try {
                getTransacao().rollback();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            Util.erro("Falha ao salvar registro.", e);
        }

    }

    /**
     * Puts the form back into insert mode after a successful save: the key is cleared, every
     * widget under the tab pane is emptied, and the organ id is written back so the key's organ
     * half is set again.
     */
    private void novoRegistro() {
        operacao = TipoOperacao.insercao;
        super.setValor(null);

        Util.limparCampos(jTPane);
        txtOrgao.setText(Global.Orgao.id);

        // The previous transaction was just committed, so the base class is asked for a new one
        // before any further save uses getTransacao().
        novaTransacao();
        // Focus on the description field triggers txtFornecedorFocusGained, which clears
        // sair_txtFornecedor once the field gains focus, so the next save needs a new supplier
        // lookup.
        txtFornecedor.requestFocus();
    }

    /**
     * Closes through the base class first and then runs the callback, so the callback sees the
     * form already closed; cancelling and a successful save both arrive here.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (callback != null) {
            callback.acao();
        }
    }

    /**
     * Two checks in order: an empty supplier code gives "É necessario escolher um fornecedor", and
     * a code left from an earlier lookup while the flag is false gives "Informe um fornecedor
     * corretamente!". Example: the user picks supplier 15, clicks back into the description and
     * clicks a save button; the code is still "15" but focus gain cleared the flag, so the second
     * message appears and nothing is saved.
     */
    private boolean permitirSalvar() {
        if (txtCodFornecedor.getText().length() == 0) {
            Util.mensagemAlerta("É necessario escolher um fornecedor");
            return false;
        } else if (!sair_txtFornecedor) {
            Util.mensagemErro("Informe um fornecedor corretamente!");
            return false;
        }
        return true;
    }
    /**
     * Builds the two-tab pane (certificates and history) and the button bar below it, and wires
     * every listener. Widgets that map to columns receive their column name through setName; the
     * date fields get a slash mask.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {

        jTPane = new JTabbedPane();
        pnlCertidoes = new JPanel();
        jLabel5 = new JLabel();
        txtFornecedor = new JTextField();
        jLabel10 = new JLabel();
        txtSituacaoCadastral = new JTextField();
        jPanel1 = new JPanel();
        jLabel9 = new JLabel();
        txtDtFGTS = new EddyFormattedTextField();
        jLabel7 = new JLabel();
        txtCertificado = new EddyFormattedTextField();
        jLabel11 = new JLabel();
        txtCertidaoConjuntaFederal = new EddyFormattedTextField();
        jLabel12 = new JLabel();
        txtDividaAtivaMunicipal = new EddyFormattedTextField();
        jLabel13 = new JLabel();
        txtDtINSS = new EddyFormattedTextField();
        jLabel14 = new JLabel();
        txtICMS = new EddyFormattedTextField();
        jLabel6 = new JLabel();
        jLabel15 = new JLabel();
        txtCertidaoNegDebTrabalhista = new EddyFormattedTextField();
        txtEntidadeProfissional = new EddyFormattedTextField();
        jLabel17 = new JLabel();
        txtAlvaraSanitario = new EddyFormattedTextField();
        txtCertidaoFalencia = new EddyFormattedTextField();
        jLabel19 = new JLabel();
        jLabel21 = new JLabel();
        txtContratoSocial = new EddyFormattedTextField();
        jLabel22 = new JLabel();
        txtCertidaoNegativaEstadual = new EddyFormattedTextField();
        jLabel23 = new JLabel();
        txtCertidaoNegativaMunicipal = new EddyFormattedTextField();
        jLabel24 = new JLabel();
        jLabel25 = new JLabel();
        txtBalancoUltimoExercicio = new EddyFormattedTextField();
        txtDtIRRF = new EddyFormattedTextField();
        txtOrgao = new JTextField();
        jLabel16 = new JLabel();
        txtCapitalSocial = new EddyNumericField();
        jLabel18 = new JLabel();
        jScrollPane1 = new JScrollPane();
        txtObs = new JTextArea();
        jButton1 = new JButton();
        txtSituacaoCNPJ = new JTextField();
        jLabel20 = new JLabel();
        jLabel8 = new JLabel();
        txtCodFornecedor = new JTextField();
        txtHistorico = new JTextField();
        jPanel2 = new JPanel();
        jScrollPane2 = new JScrollPane();
        tblHistoricoForn = new JTable();
        jLabel26 = new JLabel();
        txtFornecedor1 = new JTextField();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarNovo = new JButton();
        btnCancelar = new JButton();
        btnAlterar = new JButton();

        // Tab changes are routed to jTPaneStateChanged, which does nothing.
        jTPane.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jTPaneStateChanged(evt);
            }
        });

        pnlCertidoes.setBackground(new Color(255, 255, 255));
        pnlCertidoes.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                pnlCertidoesFocusGained(evt);
            }
        });

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setText("Descrição do Fornecedor:");

        txtFornecedor.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtFornecedor.setName("");
        txtFornecedor.setPreferredSize(new Dimension(67, 21));
        // Leaving the description field runs the supplier lookup, and entering it clears the save
        // flag; together these keep the code and the flag tied to the last lookup.
        txtFornecedor.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtFornecedorFocusGained(evt);
            }
            @Override
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });
        // Key releases feed txtFornecedorKeyReleased, which acts only on Enter.
        txtFornecedor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtFornecedorKeyReleased(evt);
            }
        });

        jLabel10.setFont(new Font("Bitstream Vera Sans", 0, 11)); 
        jLabel10.setText("Situação Cadastral:");

        txtSituacaoCadastral.setFont(new Font("Bitstream Vera Sans", 0, 12));
        // The name matches the SITUACAO_CADASTRAL column, which the history grid and the history
        // insert also use.
        txtSituacaoCadastral.setName("SITUACAO_CADASTRAL"); 
        txtSituacaoCadastral.setPreferredSize(new Dimension(67, 21));

        jPanel1.setBackground(new Color(249, 251, 255));
        // Titled "Vencimentos"; it holds the fifteen date fields.
        jPanel1.setBorder(BorderFactory.createTitledBorder(null, "Vencimentos", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));

        jLabel9.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel9.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel9.setText("F.G.T.S:");

        txtDtFGTS.setFont(new Font("Bitstream Vera Sans", 0, 12));
        // The mask reserves two digits, two digits and four digits separated by slashes, the same
        // layout used for every date field on this tab.
        txtDtFGTS.setMask("##/##/####");
        txtDtFGTS.setName("DT_FGTS");  
        txtDtFGTS.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtDtFGTSFocusGained(evt);
            }
        });

        jLabel7.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel7.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel7.setText("Certificado:");

        txtCertificado.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtCertificado.setMask("##/##/####");
        // The "Certificado" field is bound to DT_VENCIMENTO, the same column the history grid
        // shows under "Certificado".
        txtCertificado.setName("DT_VENCIMENTO");  
        txtCertificado.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtCertificadoFocusGained(evt);
            }
        });

        jLabel11.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel11.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel11.setText("Certidão Conjunta Federal:");

        txtCertidaoConjuntaFederal.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtCertidaoConjuntaFederal.setMask("##/##/####");
        // The "Certidão Conjunta Federal" field is bound to DT_DIV_ATIVA_UNIAO; the history grid
        // shows that column as "Cert. Conj. F.".
        txtCertidaoConjuntaFederal.setName("DT_DIV_ATIVA_UNIAO"); 
        txtCertidaoConjuntaFederal.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtCertidaoConjuntaFederalFocusGained(evt);
            }
        });

        jLabel12.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel12.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel12.setText("Dívida Ativa Municipal:");

        txtDividaAtivaMunicipal.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtDividaAtivaMunicipal.setMask("##/##/####");
        // Bound to DT_DIV_ATIVA_MUNIC, the column name the history query and history insert use
        // for this date.
        txtDividaAtivaMunicipal.setName("DT_DIV_ATIVA_MUNIC");  
        txtDividaAtivaMunicipal.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtDividaAtivaMunicipalFocusGained(evt);
            }
        });

        jLabel13.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel13.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel13.setText("I.N.S.S:");

        txtDtINSS.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtDtINSS.setMask("##/##/####");
        txtDtINSS.setName("DT_INSS");  
        txtDtINSS.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtDtINSSFocusGained(evt);
            }
        });

        jLabel14.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel14.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel14.setText("I.C.M.S:");

        txtICMS.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtICMS.setMask("##/##/####");
        txtICMS.setName("DT_ICMS");  
        txtICMS.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtICMSFocusGained(evt);
            }
        });

        jLabel6.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel6.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel6.setText("Entidade Profissional:");

        jLabel15.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel15.setText("Certidão Negativa de Débitos Trabalhistas:");

        txtCertidaoNegDebTrabalhista.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtCertidaoNegDebTrabalhista.setMask("##/##/####");
        txtCertidaoNegDebTrabalhista.setName("DT_DEBITOS_TRABALHISTAS");  
        txtCertidaoNegDebTrabalhista.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtCertidaoNegDebTrabalhistaFocusGained(evt);
            }
        });

        txtEntidadeProfissional.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtEntidadeProfissional.setMask("##/##/####");
        txtEntidadeProfissional.setName("DT_ENTIDADE_PROFISSIONAL");  
        // Pressing Enter here calls txtEntidadeProfissionalActionPerformed, which does nothing.
        txtEntidadeProfissional.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtEntidadeProfissionalActionPerformed(evt);
            }
        });
        txtEntidadeProfissional.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtEntidadeProfissionalFocusGained(evt);
            }
        });

        jLabel17.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel17.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel17.setText("Alvará Sanitário:");

        txtAlvaraSanitario.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtAlvaraSanitario.setMask("##/##/####");
        txtAlvaraSanitario.setName("DT_ALVARA_SANITARIO");
        txtAlvaraSanitario.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtAlvaraSanitarioFocusGained(evt);
            }
        });

        txtCertidaoFalencia.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtCertidaoFalencia.setMask("##/##/####");
        // Bound to DT_CERTIDAO_FALENCIA; unlike most date fields it has no focus listener
        // attached.
        txtCertidaoFalencia.setName("DT_CERTIDAO_FALENCIA"); 

        jLabel19.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel19.setText("Certidão Negativa de Falência e Concordata:");

        jLabel21.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel21.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel21.setText("Contrato Social:");

        txtContratoSocial.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtContratoSocial.setMask("##/##/####");
        txtContratoSocial.setName("DT_CONTRATO_SOCIAL");  
        txtContratoSocial.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtContratoSocialFocusGained(evt);
            }
        });

        jLabel22.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel22.setText("Certidão Negativa Estadual:");

        txtCertidaoNegativaEstadual.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtCertidaoNegativaEstadual.setMask("##/##/####");
        txtCertidaoNegativaEstadual.setName("DT_CERTIDAO_ESTADUAL"); 

        jLabel23.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel23.setText("Certidão Negativa Municipal:");

        txtCertidaoNegativaMunicipal.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtCertidaoNegativaMunicipal.setMask("##/##/####");
        txtCertidaoNegativaMunicipal.setName("DT_CERTIDAO_MUNICIPAL");  

        jLabel24.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel24.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel24.setText("I.R.R.F:");

        jLabel25.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel25.setHorizontalAlignment(SwingConstants.TRAILING);
        jLabel25.setText("Balanço do Último Exercício:");

        txtBalancoUltimoExercicio.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtBalancoUltimoExercicio.setMask("##/##/####");
        // Bound to BALANCO_ULTIMO_EXERCICIO, the one date column whose name does not start with
        // DT_.
        txtBalancoUltimoExercicio.setName("BALANCO_ULTIMO_EXERCICIO");
        txtBalancoUltimoExercicio.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtBalancoUltimoExercicioFocusGained(evt);
            }
        });

        txtDtIRRF.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtDtIRRF.setMask("##/##/####");
        txtDtIRRF.setName("DT_IRRF");  
        txtDtIRRF.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtDtIRRFFocusGained(evt);
            }
        });

        // Lays out the date fields in two columns: the left holds certificate, FGTS, INSS, IRRF,
        // professional body, health permit, articles of association and last balance; the right
        // holds the federal, municipal debt, ICMS, labour, bankruptcy, state and municipal
        // certificates.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(26, 26, 26)
                                .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtEntidadeProfissional, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(jLabel9, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(txtDtFGTS, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(GroupLayout.Alignment.LEADING, jPanel1Layout.createSequentialGroup()
                                        .addGap(32, 32, 32)
                                        .addComponent(jLabel7, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(txtCertificado, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(jLabel13, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(txtDtINSS, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)))
                                .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                    .addGap(1, 1, 1)
                                    .addComponent(jLabel24, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                    .addComponent(txtDtIRRF, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)))
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGap(25, 25, 25)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(jLabel21, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(txtContratoSocial, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(jLabel17, GroupLayout.PREFERRED_SIZE, 110, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(txtAlvaraSanitario, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)))))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGap(0, 97, Short.MAX_VALUE)
                                        .addComponent(jLabel15))
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGap(4, 4, 4)
                                        .addComponent(jLabel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                    .addComponent(jLabel12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                    .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGap(75, 75, 75)
                                        .addComponent(jLabel14, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(txtCertidaoConjuntaFederal, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(txtDividaAtivaMunicipal, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(txtICMS, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(txtCertidaoNegDebTrabalhista, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE)))
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel19)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtCertidaoFalencia, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel22)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtCertidaoNegativaEstadual, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))
                            .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addComponent(jLabel23)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(txtCertidaoNegativaMunicipal, GroupLayout.PREFERRED_SIZE, 86, GroupLayout.PREFERRED_SIZE))))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel25)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtBalancoUltimoExercicio, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Rows are paired by baseline so each label lines up with its field; every date field gets
        // a fixed height of 21.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtCertidaoConjuntaFederal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel11)
                    .addComponent(txtCertificado, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtDividaAtivaMunicipal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel12)
                    .addComponent(txtDtFGTS, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel9))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(txtICMS, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel14)
                    .addComponent(txtDtINSS, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel13))
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(4, 4, 4)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel24)
                            .addComponent(txtDtIRRF, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(txtEntidadeProfissional, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel6))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 7, Short.MAX_VALUE)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(txtAlvaraSanitario, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel17))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(txtContratoSocial, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel21))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(txtBalancoUltimoExercicio, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel25))
                        .addGap(23, 23, 23))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel15)
                            .addComponent(txtCertidaoNegDebTrabalhista, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(txtCertidaoFalencia, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel19))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(txtCertidaoNegativaEstadual, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel22))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(txtCertidaoNegativaMunicipal, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel23))
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );

        // Read-only and named ID_ORGAO, so it supplies the organ part of the key without the user
        // being able to change it.
        txtOrgao.setEditable(false);
        txtOrgao.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtOrgao.setName("ID_ORGAO");
        txtOrgao.setPreferredSize(new Dimension(67, 21));

        jLabel16.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel16.setText("Capital Social:");

        // The field starts with the text CAPITAL_SOCIAL, replaced when a stored row is loaded.
        txtCapitalSocial.setText("CAPITAL_SOCIAL");
        txtCapitalSocial.setFont(new Font("Bitstream Vera Sans", 0, 12));
        // Bound to CAPITAL_SOCIAL; it is an EddyNumericField, and its text is the value the
        // history insert and grid treat as a number.
        txtCapitalSocial.setName("CAPITAL_SOCIAL");

        jLabel18.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel18.setText("Observação:");

        txtObs.setColumns(20);
        txtObs.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtObs.setRows(5);
        txtObs.setName("obs"); 
        jScrollPane1.setViewportView(txtObs);

        // Magnifier button next to the description; its handler starts a lookup with an empty
        // description.
        jButton1.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png")));
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        txtSituacaoCNPJ.setFont(new Font("Bitstream Vera Sans", 0, 12));
        // Bound to SITUACAO_CNPJ, a plain text column.
        txtSituacaoCNPJ.setName("SITUACAO_CNPJ"); 
        txtSituacaoCNPJ.setPreferredSize(new Dimension(67, 21));

        jLabel20.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel20.setText("Situação CNPJ:");

        jLabel8.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel8.setText("Código:");

        // Not editable, so its text changes only through a lookup, loading a row or clearing the
        // form.
        txtCodFornecedor.setEditable(false);
        txtCodFornecedor.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtCodFornecedor.setName("ID_FORNECEDOR"); 
        txtCodFornecedor.setPreferredSize(new Dimension(67, 21));

        txtHistorico.setEditable(false);
        txtHistorico.setFont(new Font("Bitstream Vera Sans", 0, 12));
        // Named ID_HISTORICO, the column used by salvarNovo's first query when this field holds a
        // non-zero id.
        txtHistorico.setName("ID_HISTORICO"); 
        txtHistorico.setPreferredSize(new Dimension(67, 21));

        // Places the supplier code and description row on top, the "Vencimentos" panel below it,
        // then the status, CNPJ and capital fields with the hidden organ and history fields beside
        // them, and the notes area at the bottom.
        GroupLayout pnlCertidoesLayout = new GroupLayout(pnlCertidoes);
        pnlCertidoes.setLayout(pnlCertidoesLayout);
        pnlCertidoesLayout.setHorizontalGroup(
            pnlCertidoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlCertidoesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCertidoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(pnlCertidoesLayout.createSequentialGroup()
                        .addGroup(pnlCertidoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(pnlCertidoesLayout.createSequentialGroup()
                                .addGap(10, 10, 10)
                                .addGroup(pnlCertidoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addGroup(pnlCertidoesLayout.createSequentialGroup()
                                        .addGroup(pnlCertidoesLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                            .addComponent(jLabel16)
                                            .addComponent(jLabel10)
                                            .addComponent(jLabel18))
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(pnlCertidoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 568, Short.MAX_VALUE)
                                            .addGroup(pnlCertidoesLayout.createSequentialGroup()
                                                .addGroup(pnlCertidoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                    .addGroup(pnlCertidoesLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                        .addComponent(txtSituacaoCadastral, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(txtSituacaoCNPJ, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE))
                                                    .addComponent(txtCapitalSocial, GroupLayout.PREFERRED_SIZE, 148, GroupLayout.PREFERRED_SIZE))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                                .addGroup(pnlCertidoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                    .addComponent(txtHistorico, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE)
                                                    .addComponent(txtOrgao, GroupLayout.PREFERRED_SIZE, 51, GroupLayout.PREFERRED_SIZE))
                                                .addGap(0, 0, Short.MAX_VALUE))))
                                    .addGroup(pnlCertidoesLayout.createSequentialGroup()
                                        .addGap(21, 21, 21)
                                        .addComponent(jLabel20)
                                        .addGap(0, 0, Short.MAX_VALUE))))
                            .addGroup(GroupLayout.Alignment.TRAILING, pnlCertidoesLayout.createSequentialGroup()
                                .addGroup(pnlCertidoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel8)
                                    .addComponent(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 142, GroupLayout.PREFERRED_SIZE))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(pnlCertidoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(jLabel5)
                                    .addGroup(pnlCertidoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jButton1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                        .addGroup(GroupLayout.Alignment.TRAILING, pnlCertidoesLayout.createSequentialGroup()
                                            .addComponent(txtFornecedor, GroupLayout.PREFERRED_SIZE, 494, GroupLayout.PREFERRED_SIZE)
                                            .addGap(31, 31, 31))))))
                        .addContainerGap())))
        );
        pnlCertidoesLayout.setVerticalGroup(
            pnlCertidoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlCertidoesLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pnlCertidoesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel5)
                    .addComponent(jLabel8))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlCertidoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jButton1)
                    .addGroup(pnlCertidoesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addComponent(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlCertidoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(pnlCertidoesLayout.createSequentialGroup()
                        .addGroup(pnlCertidoesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel10)
                            .addComponent(txtSituacaoCadastral, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnlCertidoesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel20)
                            .addComponent(txtSituacaoCNPJ, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pnlCertidoesLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                            .addComponent(jLabel16)
                            .addComponent(txtCapitalSocial, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(pnlCertidoesLayout.createSequentialGroup()
                        .addComponent(txtOrgao, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(txtHistorico, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)))
                .addGap(6, 6, 6)
                .addGroup(pnlCertidoesLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel18)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 84, Short.MAX_VALUE))
                .addGap(10, 10, 10))
        );

        // The certificates tab is added first and so is the tab shown when the form opens.
        jTPane.addTab("Certidões do Fornecedor", pnlCertidoes);

        tblHistoricoForn.setFont(new Font("SansSerif", 0, 11)); 
        // Starts with four empty placeholder rows, which the constructor removes before real
        // history rows are added; the twenty headers follow the value order built in
        // carregarCertidaoFornecedor.
        tblHistoricoForn.setModel(new DefaultTableModel(
            new Object[][] {
                {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null},
                {null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null}
            },
            new String [] {
                "Código", "Certificado", "F.G.T.S.", "I.N.S.S.", "I.R.R.F.", "Ent. Profis.", "Alvará San.", "Contrato S.", "Balanço", "Cert. Conj. F.", "Div. Ativ. Mun.", "I.C.M.S", "C. Neg. Deb. Trab.", "C. Neg. Fal. Conc.", "C. Neg. Est.", "C. Neg. Mun.", "S. Cadastral", "S. CNPJ", "C. Social", "Observação"
            }
        ) {
            // Column classes by index: 0 is Integer, 18 is Double, 19 is String and the rest are
            // Object; getColumnClass indexes this array directly, so it must keep exactly one
            // entry per header.
            Class[] types = new Class [] {
                 Integer.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Object.class, Double.class, String.class
            };
            @Override
            public Class getColumnClass(int columnIndex) {
                return types [columnIndex];
            }
        });
        jScrollPane2.setViewportView(tblHistoricoForn);

        jLabel26.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel26.setText("Descrição do Fornecedor:");

        txtFornecedor1.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtFornecedor1.setName("");
        txtFornecedor1.setPreferredSize(new Dimension(67, 21));
        // The handlers attached here are empty, so typing in this copy of the description starts
        // no lookup.
        txtFornecedor1.addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                txtFornecedor1FocusGained(evt);
            }
            @Override
            public void focusLost(FocusEvent evt) {
                txtFornecedor1FocusLost(evt);
            }
        });
        txtFornecedor1.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtFornecedor1KeyReleased(evt);
            }
        });

        // The grid's scroll pane starts 63 pixels down so the label and description copy sit above
        // it.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(txtFornecedor1, GroupLayout.PREFERRED_SIZE, 494, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel26))
                .addContainerGap(220, Short.MAX_VALUE))
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 726, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jLabel26)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(txtFornecedor1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(452, Short.MAX_VALUE))
            .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                    .addGap(63, 63, 63)
                    .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 442, Short.MAX_VALUE))
            )
        );

        // Second tab, the read-only history view for the supplier loaded at construction.
        jTPane.addTab("Historico Fornecedor", jPanel2);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        // Triggers salvarNovo, the path that copies the stored row to history before updating.
        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnSalvarNovo.setMnemonic('F');
        btnSalvarNovo.setText("Salvar Nova Certidão");
        btnSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        // Closes the form through cancelar and fechar without saving.
        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        // Triggers salvarRegistro, the path without history; the constructor disables it in insert
        // mode.
        btnAlterar.setBackground(new Color(204, 204, 204));
        btnAlterar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnAlterar.setMnemonic('O');
        btnAlterar.setText("Salvar Alteração");
        btnAlterar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAlterarActionPerformed(evt);
            }
        });

        // Buttons sit in one row below a thin separator, in the order "Salvar Alteração", "Salvar
        // Nova Certidão", "Cancelar".
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnAlterar)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(jSeparator5)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pnlBaixoLayout.createSequentialGroup()
                .addComponent(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pnlBaixoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnSalvarNovo)
                    .addComponent(btnCancelar)
                    .addComponent(btnAlterar))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The tab pane fills the top of the form and the button bar sits 28 pixels below it at its
        // preferred height.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jTPane)
            .addComponent(pnlBaixo, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jTPane)
                .addGap(28, 28, 28)
                .addComponent(pnlBaixo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }
    /**
     * Any visit to the description invalidates the previous lookup until focus leaves or Enter is
     * pressed with a result.
     */
    private void txtFornecedorFocusGained(FocusEvent evt) {
        sair_txtFornecedor = false;
    }
    /**
     * Runs the lookup with whatever was typed; on a hit the flag is set and focus moves to the
     * certificate date, on a miss both fields are emptied and the flag stays false.
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {
        procurarFornecedor(txtFornecedor.getText());
        if (txtCodFornecedor.getText().length() > 0) {
            sair_txtFornecedor = true;
            txtCertificado.requestFocus();
        }
    }
    /**
     * Enter triggers the same lookup as leaving the field; other keys are ignored.
     */
    private void txtFornecedorKeyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {            
            procurarFornecedor(txtFornecedor.getText());
            if (txtCodFornecedor.getText().length() > 0) {
                sair_txtFornecedor = true;
                txtCertificado.requestFocus();
            }
        }
    }
    /**
     * Focus handler for a date field; it performs no action.
     */
    private void txtDtFGTSFocusGained(FocusEvent evt) {
    }
    private void txtCertificadoFocusGained(FocusEvent evt) {
    }
    private void txtCertidaoConjuntaFederalFocusGained(FocusEvent evt) {
    }
    private void txtDividaAtivaMunicipalFocusGained(FocusEvent evt) {
    }
    private void txtDtINSSFocusGained(FocusEvent evt) {
    }
    private void txtICMSFocusGained(FocusEvent evt) {
    }
    private void txtCertidaoNegDebTrabalhistaFocusGained(FocusEvent evt) {
    }
    /**
     * Action handler for the professional body date; it performs no action.
     */
    private void txtEntidadeProfissionalActionPerformed(ActionEvent evt) {
    }
    private void txtEntidadeProfissionalFocusGained(FocusEvent evt) {
    }
    private void txtAlvaraSanitarioFocusGained(FocusEvent evt) {
    }
    private void txtContratoSocialFocusGained(FocusEvent evt) {
    }
    private void txtBalancoUltimoExercicioFocusGained(FocusEvent evt) {
    }
    private void txtDtIRRFFocusGained(FocusEvent evt) {
    }
    /**
     * Empties the description first, so the search opens with no filter text rather than with what
     * the user typed; the flag and focus are then handled as after any other lookup.
     */
    private void jButton1ActionPerformed(ActionEvent evt) { 
        txtFornecedor.setText("");
        procurarFornecedor(txtFornecedor.getText());
        if (txtCodFornecedor.getText().length() > 0) {
            sair_txtFornecedor = true;
            txtCertificado.requestFocus();
        }
    }
    /**
     * Passing false makes salvarNovo close the form after a successful commit instead of resetting
     * it.
     */
    private void btnSalvarNovoActionPerformed(ActionEvent evt) {
        salvarNovo(false);
    }
    private void btnCancelarActionPerformed(ActionEvent evt) {
        cancelar();
    }
    /**
     * Passing false makes salvarRegistro close the form after a successful commit.
     */
    private void btnAlterarActionPerformed(ActionEvent evt) {
        salvarRegistro(false);
    }
    private void pnlCertidoesFocusGained(FocusEvent evt) {
    }
    private void jTPaneStateChanged(ChangeEvent evt) {
    }

    /**
     * Centers the form on the screen: the cast applies to the difference before the integer
     * division by 2. Example: a 1366×768 screen and a 799×600 form give x = (int)567.0 / 2 = 283
     * and y = (int)168.0 / 2 = 84.
     */
    public void centralizar_form() {        
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - getSize().getWidth()) / 2;
        int y = (int) (dimension.getHeight() - getSize().getHeight()) / 2;

        this.setLocation(x, y);
    }
    private void txtFornecedor1FocusGained(FocusEvent evt) {
    }
    private void txtFornecedor1FocusLost(FocusEvent evt) {
    }
    private void txtFornecedor1KeyReleased(KeyEvent evt) {
    }

    /**
     * Must be called before the form closes for the callback to run; fechar skips it while this
     * field is null.
     */
    void setCallback(Callback callback) {
        this.callback = callback;
    }
}
