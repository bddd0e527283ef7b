/*
 * A dialog for producing tender documents from stored templates for one chosen procurement
 * process. A search dialog sets the current process; the table then lists every active template,
 * ticked and coloured blue when a stored document already exists for that process. "Gerar editais"
 * fills the tags in each ticked template and writes the result into OBTANIX_EDITAL, updating the
 * row or inserting it. A stored document can be opened with an external command on a temporary
 * .rtf file or with the internal Editor, and either way the saved bytes are written back. Every
 * query and commit runs on one connection, which is opened in the constructor and closed when the
 * window closes; the external command text is kept in ./data.ini.
 */
package obtanix.edital;

import componente.Acesso;
import componente.EddyLinkLabel;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.sql.Valor;

import java.awt.Color;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.text.BadLocationException;

import obtanix.DlgBuscaProcesso;
import obtanix.Global;
import obtanix.contrato.Editor;

public class GerarEdital extends HotkeyDialog {

    /**
     * Opened once in the constructor and shared by every query, update and commit in the dialog,
     * so nothing written here is committed until one of the commit paths runs. It is closed in
     * formWindowClosed.
     */
    private Connection transacao;
    private Acesso acesso;
    /**
     * Model behind tblModelo. Column 0 holds the Boolean "Gerar" flag and column 1 a Valor whose
     * value is Object[]{ID_PROCESSO or null, ID_MODALIDADE, ID_MODELO_EDITAL}; the other methods
     * read only index 2 of that array.
     */
    private EddyTableModel mdlModelo;
    /**
     * Assigned only by the search callback. Before the first search the table is empty, so open
     * and edit fall into their NullPointerException handlers, and generate finds no rows to
     * process.
     */
    private DlgBuscaProcesso.Processo processo;

    /** Creates new form GerarEdital */
    public GerarEdital(java.awt.Frame parent, boolean modal, Acesso acesso) {
        super(parent, modal);
        initComponents();
        // The cast depends on initComponents having installed an EddyTableModel on tblModelo, so
        // this must come after initComponents.
        mdlModelo = (EddyTableModel)tblModelo.getModel();
        centralizar();
        transacao = acesso.novaTransacao();
        this.acesso = acesso;
        // Columns are defined here, once, before any rows are added by preencherModelos.
        iniciarTabela();
        // Fills txtEditor, which initComponents must have created already.
        loadFilePath();
    }

    /**
     * Reads ./data.ini from the working directory into the external-editor field. Lines are
     * appended without separators, so a file holding "editor" and "-x" on two lines yields
     * "editor-x". If the file is absent an empty one is created and the field stays blank. Any
     * exception is only printed.
     */
    private void loadFilePath(){
        try{
            File dataIni = new File("./data.ini");
            if (dataIni.exists()){
                FileReader arquivo = new FileReader(dataIni);
                BufferedReader ler = new BufferedReader(arquivo);
                boolean end = false;
                StringBuffer temp = new StringBuffer();
                // Stops at the first null from readLine, which marks end of file.
                while (!end){
                    String line = ler.readLine();
                    if (line == null){
                        end = true;
                    }else{
                        temp.append(line);
                    }
                }
                txtEditor.setText(temp.toString());
                ler.close();
                arquivo.close();
            }else{
                // A blank field makes abrirDocumento fall back to its default command.
                dataIni.createNewFile();
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    private class ObtanixModeloEdital{
        private int id_modelo;
        private String descricao;

        public ObtanixModeloEdital(int id_modelo, String descricao){
            this.id_modelo = id_modelo;
            this.descricao = descricao;
        }

        @Override
        public String toString() {
            // Produces the same "id - descricao" label, with a "000" pattern on the id, that
            // preencherModelos builds for the Modelo column.
            return Util.formatarDecimal("000", id_modelo) + " - " +descricao;
        }

        public int getId_modelo() {
            return id_modelo;
        }
    }

    /**
     * Adds the checkbox column "Gerar" and the text column "Modelo", then gives column 0 the
     * table's Boolean renderer and editor so it draws and toggles as a checkbox.
     */
    private void iniciarTabela(){

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Gerar");
        c.setAlign(0);
        c.setDataType(16);
        mdlModelo.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Modelo");
        c.setAlign(2);
        c.setDataType(12);
        mdlModelo.addColumn(c);

        // Preferred widths indexed by column position. The loop below reads one entry per column,
        // so a new column needs a width added here.
        int[] tamanhoColunas = {60, 250};

        for (int i = 0; i < tblModelo.getColumnModel().getColumnCount(); i++) {
            if (i == 0){
                tblModelo.getColumnModel().getColumn(i).setCellRenderer(tblModelo.getDefaultRenderer(Boolean.class));
            }else{
                tblModelo.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            }
            tblModelo.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        tblModelo.getColumnModel().getColumn(0).setCellEditor(tblModelo.getDefaultEditor(Boolean.class));
    }

    private void preencherModelos() throws SQLException {

        // The process, modality, body and year tests sit in the ON clause rather than the WHERE
        // clause, so an active template with no matching document still returns a row, with every
        // E column null.
        String sql = new StringBuilder()
                .append("select E.ID_PROCESSO, E.ID_MODALIDADE, M.ID_MODELO_EDITAL, M.DESCRICAO from OBTANIX_EDITAL_MODELO M")
                .append(" left join OBTANIX_EDITAL E on ( M.ID_MODELO_EDITAL =E.ID_MODELO_EDITAL and E.ID_ORGAO = M.ID_ORGAO) ")
                .append(" and (E.ID_ORGAO = ? OR E.ID_ORGAO IS NULL)")
                .append(" AND (E.ID_MODALIDADE= ? OR E.ID_MODALIDADE IS NULL)")
                .append(" AND (E.ID_PROCESSO= ? OR E.ID_PROCESSO IS NULL)")
                .append(" and (E.ID_EXERCICIO = ? OR E.ID_EXERCICIO IS NULL) ")
                .append("\nWHERE M.ATIVO = 'S'").toString();

        System.out.println(sql);

        PreparedStatement ps = transacao.prepareStatement(sql);
        // Parameter order follows the ON clause: body, modality, process, year.
        ps.setString(1, Global.Orgao.id);
        ps.setInt(2, processo.getId_modalidade());
        ps.setString(3, processo.getId_processo());
        ps.setInt(4, Global.exercicio);
        ResultSet rs = ps.executeQuery();

        // Clears the rows left by a previous search before refilling.
        mdlModelo.clearRows();

        while (rs.next()){
            EddyTableModel.Row r = mdlModelo.addRow();
            // A non-null ID_PROCESSO means a document row matched. For example, a template already
            // generated for this process shows ticked and blue, and one never generated shows
            // unticked in the default colour.
            boolean gerado = rs.getString(1) != null;
            r.setCellData(0, gerado);
            if (gerado) {
                r.setRowForeground(Color.BLUE);
            }
            // For a template with no document, getInt on the null E columns returns 0, so the key
            // is {null, 0, id_modelo}. Index 2 is still correct, and it is the only index the rest
            // of the dialog relies on.
            r.setCellData(1, new Valor(new Object[]{
                rs.getString(1),
                rs.getInt(2),
                rs.getInt(3)
            }, Util.formatarDecimal("000", rs.getInt(3)) + " - " + rs.getString(4)));
            // Only the checkbox cell is made editable; the label column stays read-only.
            r.getCell(0).setEditable(true);
        }
        // Closes the statement through its result set so the statement does not stay open on the
        // shared connection.
        rs.getStatement().close();
        mdlModelo.fireTableDataChanged();
    }

    /**
     * Fetches the stored document for the full key: process, modality, current year, current body
     * and template. If no row exists it alerts the user and returns null, and both callers stop on
     * null.
     */
    private byte[] getBytesDocumento(String id_processo, int id_modalidade, int id_modelo_edital) throws SQLException{
        String sql = "select EDITAL from OBTANIX_EDITAL"
                + " where ID_PROCESSO = ?"
                + " and ID_MODALIDADE = ?"
                + " and ID_EXERCICIO = ?"
                + " and ID_ORGAO = ?"
                + " and ID_MODELO_EDITAL = ?";
        PreparedStatement ps = transacao.prepareStatement(sql);
        ps.setString(1, id_processo);
        ps.setInt(2, id_modalidade);
        ps.setInt(3, Global.exercicio);
        ps.setString(4, Global.Orgao.id);
        ps.setInt(5, id_modelo_edital);
        ResultSet rs = ps.executeQuery();
        if (!rs.next()){
            Util.mensagemAlerta("Não existe edital com esse modelo para o processo " + id_processo + "." +
                    " Clique em \"Gerar Editais\"" + ".");
            rs.getStatement().close();
            return null;
        }
        byte[] bs = rs.getBytes(1);
        rs.getStatement().close();
        return bs;
    }

    /**
     * Overwrites the EDITAL bytes of an existing row with the same five-part key and does not
     * commit; callers commit afterwards. If no row matches, nothing is written.
     */
    private void salvarDocumento(byte[] bs, String id_processo, int id_modalidade, int id_modelo_edital) throws FileNotFoundException, SQLException, IOException{
            String sql = "update OBTANIX_EDITAL set EDITAL = ?"
                    + " where ID_PROCESSO = ?"
                    + " and ID_MODALIDADE = ?"
                    + " and ID_EXERCICIO = ?"
                    + " and ID_ORGAO = ?"
                    + " and ID_MODELO_EDITAL = ?";
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setBytes(1, bs);
            ps.setString(2, id_processo);
            ps.setInt(3, id_modalidade);
            ps.setInt(4, Global.exercicio);
            ps.setString(5, Global.Orgao.id);
            ps.setInt(6, id_modelo_edital);
            ps.executeUpdate();
            ps.close();
    }

    /**
     * Returns the key array from the selected row's Modelo cell, or null when no row is selected.
     * Callers index [2] straight away, so no selection surfaces as a NullPointerException, which
     * each caller handles.
     */
    private Object[] getChaveSelecao(){
        return tblModelo.getSelectedRow() != -1 ?
            (Object[])(Object[])((Valor)mdlModelo.getRow(tblModelo.getSelectedRow()).getCell(1).getData()).getValor() : null;

    }

    /**
     * Writes the stored document to a temporary .rtf file and runs the external command with the
     * file path as its last argument. It then waits for the command to exit and, on exit code 0,
     * reads the file back, saves it and commits.
     */
    private void abrirDocumento(){
        Object[] chave = getChaveSelecao();

        try {
            byte[] doc = getBytesDocumento(processo.getId_processo(), processo.getId_modalidade(), (Integer)chave[2]);
            if (doc == null){
                return;
            }
            // The name is built from the key as it was when the table was filled, with a random
            // part added by createTempFile so repeated opens do not clash.
            File f = File.createTempFile("processo_" + chave[0] + "_modalidade_" + chave[1] + "_modelo_" + chave[2] + "_",".rtf");
            FileOutputStream fos = new FileOutputStream(f);

            fos.write(doc);
            fos.close();

            String cmd = txtEditor.getText();

            if (cmd == null || cmd.trim().equals("")){
                // Default command used when the field is empty or only spaces.
                cmd = "rundll32 SHELL32.DLL, ShellExec_RunDLL";
            }

            // The command is split on whitespace. For example, "editor --nosplash" becomes
            // ["editor", "--nosplash", "<temp path>"], with the extra slot below reserved for the
            // file path.
            java.util.StringTokenizer st = new java.util.StringTokenizer(cmd);
            String[] args = new String[st.countTokens() + 1];
            for (int i = 0; st.hasMoreTokens(); i++) {
                args[i] = st.nextToken();
            }
            args[args.length - 1] = f.getAbsolutePath();
            Process p = Runtime.getRuntime().exec(args);
            // Blocks the button handler, and so the dialog, until the launched process exits.
            int flag = p.waitFor();

            // Any non-zero exit code skips the save, so edits made in the temporary file are not
            // stored.
            if (flag == 0){
                // ABERTO E FECHADO
                FileInputStream fis = new FileInputStream(f);
                // The buffer is sized to the file's current length and filled by a single read
                // call.
                byte[] bs = new byte[(int)f.length()];
                fis.read(bs);
                fis.close();

                // The process and modality come from the current process, not from chave[0] and
                // chave[1], which are null and 0 for rows that had no document when the table was
                // filled.
                salvarDocumento(bs, processo.getId_processo(), processo.getId_modalidade(), (Integer)chave[2]);

                transacao.commit();
            }

        } catch (NullPointerException nE){
            Util.mensagemErro("Escolha um edital a ser aberto!");
        } catch (IOException iE){
            Util.mensagemErro("Editor externo não encontrado. " +
                    "Verifique o caminho!");
        } catch (Exception ex) {
            Util.erro("Falha ao abrir arquivo.", ex);
        }
    }

    /**
     * Shows the process code, object and modality in the read-only fields. The modality text is
     * built in SQL as id, " - ", name, so modality 3 with name "X" displays "3 - X". If no row is
     * found the fields keep their previous text.
     */
    private void exibirProcesso(DlgBuscaProcesso.Processo processo){
        String sql = "select P.ID_PROCESSO, P.OBJETO, P.ID_MODALIDADE || ' - ' || M.NOME from OBTANIX_PROCESSO P"
                + "\ninner join OBTANIX_MODALIDADE M on M.ID_MODALIDADE = P.ID_MODALIDADE"
                + "\nwhere P.ID_PROCESSO = ?"
                + " and P.ID_MODALIDADE = ?";
        try {
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setString(1, processo.getId_processo());
            ps.setInt(2, processo.getId_modalidade());
            ResultSet rs = ps.executeQuery();
            if (rs.next()){
                txtCodigo.setText(rs.getString(1));
                txtObjeto.setText(rs.getString(2));
                txtModalidade.setText(rs.getString(3));
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Loads the template bytes for id_modelo and replaces their tags via GerarEditalParser with a
     * SubstituidorTag bound to the connection and current process. It then stores the result for
     * the five-part key. It does not commit; gerarEditais commits once after all rows.
     */
    private void gerarEdital(int id_modelo) throws SQLException{
        String sql = "select EDITAL from OBTANIX_EDITAL_MODELO where ID_MODELO_EDITAL = " + id_modelo;
        ResultSet rs = transacao.createStatement().executeQuery(sql);
        rs.next();
        byte[] bs = rs.getBytes(1);
        bs = GerarEditalParser.substituirTags(bs, new SubstituidorTag(transacao, processo));
        rs.getStatement().close();

        String id_processo = processo.getId_processo();

        sql = "update OBTANIX_EDITAL set EDITAL = ?" +
                        " where ID_PROCESSO = ?" +
                        " and ID_MODALIDADE = ?" +
                        " and ID_EXERCICIO = ?" +
                        " and ID_ORGAO = ?" +
                        " and ID_MODELO_EDITAL = ?";
            PreparedStatement ps = transacao.prepareStatement(sql);
            ps.setBytes(1, bs);
            ps.setString(2, id_processo);
            ps.setInt(3, processo.getId_modalidade());
            ps.setInt(4, Global.exercicio);
            ps.setString(5, Global.Orgao.id);
            ps.setInt(6, id_modelo);

            // Zero updated rows means no document exists yet for this key, so the same values are
            // inserted instead.
            if (ps.executeUpdate() == 0){
                ps.close();
                sql = "insert into OBTANIX_EDITAL (EDITAL, ID_PROCESSO, ID_MODALIDADE, ID_EXERCICIO, ID_ORGAO, ID_MODELO_EDITAL)" +
                        " values (?, ?, ?, ?, ?, ?)";

                ps = transacao.prepareStatement(sql);
                ps.setBytes(1, bs);
                ps.setString(2, id_processo);
                ps.setInt(3, processo.getId_modalidade());
                ps.setInt(4, Global.exercicio);
                ps.setString(5, Global.Orgao.id);
                ps.setInt(6, id_modelo);
                ps.executeUpdate();
                ps.close();
            }
    }

    /**
     * Generates a document for every ticked row, marks each one blue and repaints it, then commits
     * once at the end. Ticks are not cleared, so a row left ticked is regenerated on the next run
     * through the update path. An SQLException part-way through skips the commit and leaves the
     * earlier rows' changes pending on the connection.
     */
    private void gerarEditais() throws SQLException{
        for(int i=0; i < mdlModelo.getRowCount(); i++){
            // Column 0 always holds a Boolean, set by preencherModelos or the select links, so the
            // unboxing cast holds.
            if ((Boolean)mdlModelo.getValueAt(i, 0)){
                gerarEdital((Integer)((Object[])((Valor)mdlModelo.getValueAt(i, 1)).getValor())[2]);
                mdlModelo.getRow(i).setRowForeground(Color.BLUE);
                mdlModelo.fireTableRowsUpdated(i, i);
            }
        }
        transacao.commit();
    }

    /**
     * Opens the process search on the same connection. A null result, such as a cancelled search,
     * leaves the current process and table unchanged. Otherwise the process is stored before
     * preencherModelos runs, because that method reads it.
     */
    private void buscarProcesso(){
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(transacao,
                new DlgBuscaProcesso.Callback() {

            public void acao(DlgBuscaProcesso.Processo processo) {
                if (processo != null) {
                    GerarEdital.this.processo = processo;
                    exibirProcesso(processo);
                    try {
                        preencherModelos();
                    } catch (SQLException ex) {
                        Util.erro("Falha ao preencher modelos.", ex);
                    }
                }
            }
        });

        dlg.setVisible(true);
    }

    /**
     * Loads the selected template's stored document into the internal Editor. The editor's save
     * action writes the bytes back and commits each time it fires, and any failure there is
     * rethrown unchecked.
     */
    private void editarEdital() throws IOException, BadLocationException, SQLException{
        Editor edt = new Editor(null, true);
        final int id_modelo_edital;

        try {
            // No selected row makes getChaveSelecao return null, so indexing it throws and is
            // turned into a warning.
            id_modelo_edital = (Integer)getChaveSelecao()[2];
        } catch (NullPointerException ex) {
            Util.mensagemAlerta("Por favor, informe um modelo");
            return;
        }

        byte[] doc = getBytesDocumento(processo.getId_processo(), processo.getId_modalidade(), id_modelo_edital);
        if (doc == null){
            return;
        }
        edt.carregar(doc);
        edt.setSalvarAcao(new Editor.Salvar() {
            public void salvar(byte[] rtfData) {
                try {
                    // Reads the process through the outer instance when the save fires, not when
                    // the editor opened, using the template id captured as a final local.
                    salvarDocumento(rtfData, GerarEdital.this.processo.getId_processo(), GerarEdital.this.processo.getId_modalidade(), id_modelo_edital);
                    transacao.commit();
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        });
        edt.setVisible(true);
    }

    /**
     * Overwrites ./data.ini with the field text in the platform's default charset. A blank field
     * writes nothing, so the previous file is kept. This runs only from the "Fechar" button, so
     * closing the window another way does not save the path.
     */
    private void saveEditorPath(){
        if (!txtEditor.getText().equals("")){
            File f = new File("./data.ini");
            try {
            FileOutputStream fos = new FileOutputStream(f);
            fos.write(txtEditor.getText().getBytes());
            fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        jScrollPane1 = new JScrollPane();
        tblModelo = new JTable();
        jLabel3 = new JLabel();
        txtCodigo = new JTextField();
        txtObjeto = new JTextField();
        jLabel4 = new JLabel();
        txtModalidade = new JTextField();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jButton3 = new JButton();
        jButton4 = new JButton();
        jButton5 = new JButton();
        labLink4 = new EddyLinkLabel();
        labLink5 = new EddyLinkLabel();
        jLabel1 = new JLabel();
        txtEditor = new JTextField();

        // Disposing fires windowClosed, which closes the shared connection.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Modelos de editais");
        setBackground(java.awt.Color.white);
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        // This is the model instance the constructor casts and keeps in mdlModelo.
        tblModelo.setModel(new eddydata.modelo.tabela.EddyTableModel());
        jScrollPane1.setViewportView(tblModelo);

        jLabel3.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setText("Processo:");

        txtCodigo.setEditable(false);
        txtCodigo.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtCodigo.setName("");
        txtCodigo.setPreferredSize(new Dimension(128, 21));

        txtObjeto.setEditable(false);
        txtObjeto.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtObjeto.setName("");
        txtObjeto.setPreferredSize(new Dimension(128, 21));

        jLabel4.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setText("Modalidade:");

        txtModalidade.setEditable(false);
        txtModalidade.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtModalidade.setName("");
        txtModalidade.setPreferredSize(new Dimension(128, 21));

        jButton1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jButton1.setText("Buscar processo");
        jButton1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        jButton2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jButton2.setText("Abrir edital");
        jButton2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });

        jButton3.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jButton3.setText("Fechar");
        jButton3.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton3ActionPerformed(evt);
            }
        });

        jButton4.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jButton4.setText("Gerar editais");
        jButton4.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton4ActionPerformed(evt);
            }
        });

        jButton5.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jButton5.setText("Editar edital");
        jButton5.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                jButton5ActionPerformed(evt);
            }
        });

        labLink4.setBackground(new java.awt.Color(255, 255, 255));
        labLink4.setText("Limpar Seleção");
        labLink4.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        labLink4.setName("MAPA_PRECO");
        labLink4.setOpaque(false);
        labLink4.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labLink4MouseClicked(evt);
            }
        });

        labLink5.setBackground(new java.awt.Color(255, 255, 255));
        labLink5.setText("Selecionar Todos");
        labLink5.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        labLink5.setName("MAPA_PRECO");
        labLink5.setOpaque(false);
        labLink5.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                labLink5MouseClicked(evt);
            }
        });

        jLabel1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setText("Editor Externo:");

        txtEditor.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 362, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                            .add(labLink5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(labLink4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jButton3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 121, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(jButton4, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jButton5, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jButton2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, jButton1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 133, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, layout.createSequentialGroup()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jLabel4)
                            .add(jLabel3)
                            .add(jLabel1))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(layout.createSequentialGroup()
                                .add(txtCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 90, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(txtObjeto, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 315, Short.MAX_VALUE))
                            .add(txtModalidade, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 411, Short.MAX_VALUE)
                            .add(txtEditor, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 411, Short.MAX_VALUE))))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(txtEditor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel3)
                    .add(txtCodigo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtObjeto, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel4)
                    .add(txtModalidade, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(12, 12, 12)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(layout.createSequentialGroup()
                        .add(jButton1)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButton4)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButton5)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jButton2)
                        .add(16, 16, 16)
                        .add(labLink4, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(labLink5, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 146, Short.MAX_VALUE)
                        .add(jButton3))
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 334, Short.MAX_VALUE))
                .addContainerGap())
        );

        pack();
    }// </editor-fold>//GEN-END:initComponents

    
    /**
     * Ticks every row so the next "Gerar editais" processes all templates, then asks the table to
     * repaint.
     */
    @SuppressWarnings("unchecked")
    private void labLink5MouseClicked(java.awt.event.MouseEvent evt) {
      
        for (int i = 0; i < mdlModelo.getRowCount(); i++) {

            mdlModelo.setValueAt(true, i, 0);
        }
        mdlModelo.fireTableRowsUpdated(0, mdlModelo.getRowCount());
    }

    /**
     * Unticks every row so no template is generated until rows are ticked again.
     */
    @SuppressWarnings("unchecked")
    private void labLink4MouseClicked(java.awt.event.MouseEvent evt) {
        for (int i = 0; i < mdlModelo.getRowCount(); i++) {

            mdlModelo.setValueAt(false, i, 0);
        }

        mdlModelo.fireTableRowsUpdated(0, mdlModelo.getRowCount());
    }

    /**
     * Checked exceptions from editarEdital are rethrown unchecked on the event thread.
     */
    @SuppressWarnings("unchecked")
    private void jButton5ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton5ActionPerformed
        
        try {
            editarEdital();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }//GEN-LAST:event_jButton5ActionPerformed

    @SuppressWarnings("unchecked")
    private void jButton2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton2ActionPerformed
        
        abrirDocumento();
    }//GEN-LAST:event_jButton2ActionPerformed

    @SuppressWarnings("unchecked")
    private void jButton4ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton4ActionPerformed
        
        try {
            // Generation runs only after the user confirms.
            if (Util.confirmado("Deseja gerar os editais marcados?")){
                gerarEditais();
            }
        } catch (SQLException ex) {
            throw new RuntimeException("Falha ao gerar editas.", ex);
        }
    }//GEN-LAST:event_jButton4ActionPerformed

    @SuppressWarnings("unchecked")
    private void jButton3ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton3ActionPerformed
        // The path is saved before dispose, which closes the connection through formWindowClosed.
        saveEditorPath();
        dispose();
    }//GEN-LAST:event_jButton3ActionPerformed

    @SuppressWarnings("unchecked")
    private void jButton1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_jButton1ActionPerformed
        buscarProcesso();
    }//GEN-LAST:event_jButton1ActionPerformed

    /**
     * Runs after dispose and closes the shared connection; a failure is only printed.
     */
    @SuppressWarnings("unchecked")
    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        
        try {
            transacao.close();
        } catch (SQLException ex) {
            ex.printStackTrace();
        }
    }//GEN-LAST:event_formWindowClosed

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton jButton1;
    private JButton jButton2;
    private JButton jButton3;
    private JButton jButton4;
    private JButton jButton5;
    private JLabel jLabel1;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JScrollPane jScrollPane1;
    public componente.EddyLinkLabel labLink4;
    public componente.EddyLinkLabel labLink5;
    private JTable tblModelo;
    private JTextField txtCodigo;
    private JTextField txtEditor;
    private JTextField txtModalidade;
    private JTextField txtObjeto;
    // End of variables declaration//GEN-END:variables

}
