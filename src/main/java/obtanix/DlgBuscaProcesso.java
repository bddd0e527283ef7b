/*
 * Lets the user search OBTANIX_PROCESSO rows and hands the chosen row to a Callback as a Processo.
 * The search is scoped to Global.Orgao.id and, by default, to Global.exercicio. The constructor
 * builds the form and a three-column table. buscar then fills the table model and the chavesItens
 * list in one loop, so table row i and list entry i describe the same process. Enter in the search
 * box runs buscar, the arrow keys move the table selection, and Ok or F5 passes the selected
 * Processo (or null) to the callback and disposes the dialog; closing the window any other way
 * reports null through formWindowClosed, guarded by the ok flag.
 */
package obtanix;

import componente.HotkeyDialog;
import componente.Util;

import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;

import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;

public class DlgBuscaProcesso extends HotkeyDialog {

    /**
     * Carries one search result's keys and texts. setTaxa, setIsPregaoReceita and getObjetoObtanix
     * read more columns of the same OBTANIX_PROCESSO row on demand, binding id_processo and
     * id_modalidade as query parameters, so both must be set before any of those three is called.
     */
    public static class Processo {

        private int id_modalidade;
        private int id_exercicio;
        /**
         * Bound as the first parameter, as a string, in every lookup below; buscar fills it from
         * P.ID_PROCESSO.
         */
        private String id_processo;
        private String processo;
        private String cnpj;
        private String objeto;
        /**
         * Zero means not yet known: getObjetoObtanix treats any nonzero value as already resolved
         * and skips the query.
         */
        private int objetoObtanix;
        /**
         * pregaoReceita and taxa start false, and only the connection-taking setters below ever
         * switch them to true; nothing in this class sets them back to false.
         */
        private boolean pregaoReceita = false;
        private String nome_modalidade;
        private boolean taxa = false;
        
        public Processo() {
        }

        public int getId_modalidade() {
            return id_modalidade;
        }

        public void setId_modalidade(int id_modalidade) {
            this.id_modalidade = id_modalidade;
        }

        public int getId_exercicio() {
            return id_exercicio;
        }

        public void setId_exercicio(int id_exercicio) {
            this.id_exercicio = id_exercicio;
        }

        public String getId_processo() {
            return id_processo;
        }

        public void setId_processo(String id_processo) {
            this.id_processo = id_processo;
        }

        public String getProcesso() {
            return processo;
        }

        public void setProcesso(String processo) {
            this.processo = processo;
        }

        public String getCNPJ() {
            return cnpj;
        }

        public void setCNPJ(String cnpj) {
            this.cnpj = cnpj;
        }

        /**
         * Reflects only what setIsPregaoReceita found, and stays false until that method has run
         * against a matching row.
         */
        public boolean IsPregaoReceita() {
            return pregaoReceita;
        }
        /**
         * Reflects only what setTaxa found, and stays false until that method has run against a
         * matching row.
         */
        public boolean isTaxa(){
            return taxa;
        }
                /**
         * Verifica se o tipo de obtanix indicada e taxa
         * @param transacaoProcesso Conexao com o banco de dados
         */
        public void setTaxa(Connection transacaoProcesso){
             // The row is matched on the bound process id and modality plus Global.Orgao.id and
             // Global.exercicio, not on this object's id_exercicio.
             String sql = "SELECT TIPO_OBTANIX "
                + "FROM OBTANIX_PROCESSO "
                + "WHERE ID_PROCESSO = ?    AND ID_MODALIDADE = ?"
                + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "    AND ID_EXERCICIO = " + Global.exercicio;
        try {
            PreparedStatement ps = transacaoProcesso.prepareStatement(sql);
            ps.setString(1, id_processo);
            ps.setInt(2, id_modalidade);
            java.sql.ResultSet qry = ps.executeQuery();
            if (qry.next()) {
                // Only TIPO_OBTANIX equal to 5 sets taxa. For example, a row with type 4, no
                // matching row, or an exception all leave the flag as it was.
                if (qry.getInt("TIPO_OBTANIX") == 5) {
                    taxa = true;
                }
            }
            qry.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            Util.mensagemErro("Erro ao verificar tipo da licitação indicado");
        }
        
        }

        public String getObjeto() {
            return objeto;
        }

        public void setObjeto(String objeto) {
            this.objeto = objeto;
        }

        public String getNome_modalidade() {
            return nome_modalidade;
        }

        public void setNome_modalidade(String nome_modalidade) {
            this.nome_modalidade = nome_modalidade;
        }

        /**
         * Sets pregaoReceita when the row has TIPO_OBTANIX 4 or 6, or has 5 together with
         * obtanix_modo_taxa equal to "M". Worked cases: type 6 gives true; type 5 with "M" gives
         * true; type 5 with any other mode or null leaves it unchanged. The comparison cannot fail
         * on a null mode because the literal "M" is the receiver of equals. A type 5 row with mode
         * "M" would also set taxa through setTaxa.
         */
        public void setIsPregaoReceita(Connection transacaoProcesso) {
           String sql = "SELECT TIPO_OBTANIX,obtanix_modo_taxa "
                    + "FROM OBTANIX_PROCESSO "
                    + "WHERE ID_PROCESSO = ?    AND ID_MODALIDADE = ?"
                    + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "    AND ID_EXERCICIO = " + Global.exercicio;
            try {
                PreparedStatement ps = transacaoProcesso.prepareStatement(sql);
                ps.setString(1, id_processo);
                ps.setInt(2, id_modalidade);
                java.sql.ResultSet qry = ps.executeQuery();
                if (qry.next()) {
                    if (qry.getInt("TIPO_OBTANIX") == 4 ||
                        qry.getInt("TIPO_OBTANIX") == 6  ||
                        (qry.getInt("TIPO_OBTANIX") == 5 && "M".equals(qry.getString("obtanix_modo_taxa")) )) {
                        pregaoReceita = true;
                    }
                }
                qry.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                Util.mensagemErro("Erro ao verificar tipo da licitação indicado");
            }
        }

        /**
         * Returns the field when it is nonzero. Otherwise it reads OBJETO_OBTANIX for this process
         * and returns it without storing it, so each call repeats the query until setObjetoObtanix
         * supplies a nonzero value.
         */
        public int getObjetoObtanix(Connection transacaoProcesso) {
            // Se ja estive setado
            if (objetoObtanix != 0) {
                return objetoObtanix;
            }

            // Consulta
            String sql = "SELECT OBJETO_OBTANIX "
                    + "FROM OBTANIX_PROCESSO "
                    + "WHERE ID_PROCESSO = ?    AND ID_MODALIDADE = ?"
                    + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "    AND ID_EXERCICIO = " + Global.exercicio;
            try {
                PreparedStatement ps = transacaoProcesso.prepareStatement(sql);
                ps.setString(1, id_processo);
                ps.setInt(2, id_modalidade);
                java.sql.ResultSet qry = ps.executeQuery();
                // Only the first matching row is read.
                if (qry.next()) {
                    return qry.getInt("OBJETO_OBTANIX");
                }
                qry.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                Util.mensagemErro("Erro ao verificar objeto do processo");
            }

            // Retorno
            return objetoObtanix;
        }

        public void setObjetoObtanix(int objetoObtanix) {
            this.objetoObtanix = objetoObtanix;
        }
    }

    /**
     * Receives the chosen Processo, or null when the dialog closes without Ok or when Ok is
     * pressed with no row selected.
     */
    public static abstract class Callback {

        public abstract void acao(Processo processo);
    }
    /**
     * btnOkActionPerformed and formWindowClosed both check this for null. setBusca calls it
     * without a check, so it needs a non-null callback.
     */
    private final Callback callback;
    /**
     * Set by the Ok handler before disposing, so that formWindowClosed knows a result was already
     * delivered and sends no null.
     */
    private boolean ok = false;
    /**
     * Model behind tblPrincipal. iniciarTabela adds its columns once, and each buscar rebuilds its
     * rows.
     */
    private final EddyTableModel dadosProcesso = new EddyTableModel();
    /**
     * Supplied by the caller and used for every query in buscar; this class never closes it.
     */
    private final Connection transacao;
    /**
     * Holds Processo objects in table-row order. buscar clears it together with the rows, so an
     * index from getSelectedRow maps straight to an entry. The 50 is only an initial capacity.
     */
    private final ArrayList chavesItens = new ArrayList(50);
    /**
     * These flags each add a subquery filter in buscar. exibirProcessosComItens false drops
     * processes with items, exibirProcessosComProponentes false drops those with proponents, and
     * justNonEstimatedProcesses true keeps only those with no estimated items.
     */
    private boolean exibirProcessosComItens = true;
    private boolean exibirProcessosComProponentes = true;
    private boolean justNonEstimatedProcesses = false;
    
    
    
    /**
     * Indica se a busca será feita considerando apenas o exercício corrente ou não 
     * Valor padrão: true
     */
    public boolean pesquisarExercicio = true;

    /**
     * dispose fires windowClosed, which runs formWindowClosed and its cancel check.
     */
    private void fechar() {
        dispose();
    }

    /**
     * Defines the columns in the order buscar fills cells 0, 1 and 2, then installs the model on
     * tblPrincipal, replacing the empty placeholder from initComponents. It must run after
     * initComponents, which creates tblPrincipal.
     */
    private void iniciarTabela() {
        EddyTableModel.Column c;

        c = new EddyTableModel.Column();
        c.setColumn("Processo");
        c.setAlign(0x0002);
        c.setDataType(Types.NUMERIC);
        dadosProcesso.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Modalidade");
        c.setAlign(0x0002);
        c.setDataType(Types.VARCHAR);
        dadosProcesso.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(0x0002);
        c.setDataType(Types.VARCHAR);
        dadosProcesso.addColumn(c);

        tblPrincipal.setModel(dadosProcesso);

        // Widths are indexed by column position, so this array needs one entry per column added
        // above; a fourth column without a fourth width would throw ArrayIndexOutOfBoundsException
        // in the loop.
        int[] tamanhoColunas = {80, 180, 400};
        for (int i = 0; i
                < tblPrincipal.getColumnModel().getColumnCount(); i++) {
            tblPrincipal.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblPrincipal.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
    }
    /**
     * Controla a exibição do dialog.
     */
    private boolean exibir = true;

    /**
     * Preenche o campo de busca e lista os processos; se houver apenas um,
     * ele é selecionado diretamente sem exibir o formulario.
     * @param busca texto a ser colocado no campo de busca.
     */
    public void setBusca(String busca) {
        txtBusca.setText(busca);
        // buscar(false) adds no LIKE on the typed text, so the single-row test below depends only
        // on the exercise and the subquery filters.
        buscar(false);
        if (dadosProcesso.getRowCount() == 1) {
            // With exactly one row, the callback gets it at once and a later setVisible(true)
            // shows nothing. This method does not dispose the dialog.
            exibir = false;
            callback.acao(((Processo) chavesItens.get(0)));
        }
    }

    /**
     * Shows the dialog only when exibir and b are both true. A call with false is ignored rather
     * than hiding the dialog, so closing goes through fechar or the window close button.
     */
    @Override
    public void setVisible(boolean b) {
        if (exibir && b) {
            super.setVisible(true);
        }
    }

    /**
     * initComponents runs first because it creates tblPrincipal, which iniciarTabela uses.
     * setSize(600, 400) comes after the pack call inside initComponents, so it sets the final size
     * before centralizar runs.
     */
    public DlgBuscaProcesso(Connection transacao, Callback callback) {
        super(null, true);
        this.transacao = transacao;
        initComponents();
        setSize(600, 400);
        this.callback = callback;
        super.centralizar();
        iniciarTabela();
    }

    /**
     * Maps the selected index of the "Buscar por" combo to a column: 0 gives P.PROCESSO, 1 gives
     * P.ID_MODALIDADE, 2 gives P.ID_PROCESSO and 3 gives P.OBJETO. The order must match the combo
     * model in initComponents and the cases in getBusca. Any other index returns null.
     */
    private String getCampo() {

        switch (txtBuscarPor.getSelectedIndex()) {
            case 0: {
                return "P.PROCESSO";
            }

            case 1: {
                return "P.ID_MODALIDADE";
            }

            case 2: {
                return "P.ID_PROCESSO";
            }

            case 3: {
                return "P.OBJETO";
            }

        }

        return null;
    }

    /**
     * Builds the right-hand side of the LIKE for the same index. For text fields the input is
     * upper-cased and gets a trailing %, so typing "abc" under Descrição gives a prefix match of
     * UPPER(P.OBJETO) against ABC%. The modality case passes the text through Util.parseSqlInt and
     * appends no %, so it matches that whole value.
     */
    private String getBusca() {
        switch (txtBuscarPor.getSelectedIndex()) {
            case 0: {
                return Util.quotarStr(txtBusca.getText().toUpperCase() + '%');
            }

            case 1: {
                return Util.parseSqlInt(txtBusca.getText()) + "";
            }

            case 2: {
                return Util.quotarStr(txtBusca.getText().toUpperCase() + '%');
            }

            case 3: {
                return Util.quotarStr(txtBusca.getText().toUpperCase() + '%');
            }

        }

        return null;
    }

    /**
     * Rebuilds the table rows and chavesItens from one query, so the two stay index-aligned. When
     * searchValue is true, it adds the LIKE condition from getCampo and getBusca; when false, it
     * lists everything the other filters allow. Exceptions are rethrown as RuntimeException, and
     * then fireTableDataChanged is not reached.
     */
    private void buscar(boolean searchValue) {
        dadosProcesso.clearRows(false);
        chavesItens.clear();
        String sql = "SELECT P.PROCESSO, P.ID_MODALIDADE, P.OBJETO, M.NOME, P.ID_PROCESSO, P.ID_EXERCICIO \n"
                + "FROM OBTANIX_PROCESSO P \n"
                + "    INNER JOIN OBTANIX_MODALIDADE M ON M.ID_MODALIDADE = P.ID_MODALIDADE \n"
                + "WHERE P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + (pesquisarExercicio ? "    AND P.ID_EXERCICIO = " + Global.exercicio : "");

        if (searchValue) {
            sql += " AND UPPER(" + getCampo() + ") LIKE " + getBusca();
        }

        // Não obter processos com itens
        if (!exibirProcessosComItens) {
            // Keeps a process only when no OBTANIX_PROCESSO_ITEM row shares its ID_PROCESSO,
            // ID_MODALIDADE, ID_ORGAO and ID_EXERCICIO.
            sql += " AND "
                    + "(SELECT COUNT(*) FROM OBTANIX_PROCESSO_ITEM PI \n"
                    + "WHERE PI.ID_PROCESSO = P.ID_PROCESSO \n"
                    + "    AND PI.ID_MODALIDADE = P.ID_MODALIDADE \n"
                    + "    AND PI.ID_ORGAO = P.ID_ORGAO \n"
                    + "    AND PI.ID_EXERCICIO = P.ID_EXERCICIO) = 0 \n";
        }

        // Nao obter processos com proponentes
        if (!exibirProcessosComProponentes) {
            // Uses the same four-key match against OBTANIX_PROPONENTE; reusing the alias PI is
            // harmless because each subquery has its own scope.
            sql += "    AND "
                    + "(select count(*) FROM OBTANIX_PROPONENTE PI \n"
                    + "WHERE PI.ID_PROCESSO = P.ID_PROCESSO \n"
                    + "    AND PI.ID_MODALIDADE = P.ID_MODALIDADE \n"
                    + "    AND PI.ID_ORGAO = P.ID_ORGAO \n"
                    + "    AND PI.ID_EXERCICIO = P.ID_EXERCICIO) = 0 \n";
        }
        // Counts the process's items that have an OBTANIX_ESTIMATIVA row, and keeps the process
        // only on 0, which includes processes with no items at all. For example, three items with
        // one of them estimated gives a count of 1, so the process is excluded.
        if (justNonEstimatedProcesses) {
            sql += " AND "
                    + "(SELECT COUNT(*) FROM OBTANIX_PROCESSO_ITEM PI \n"
                    + "INNER JOIN OBTANIX_ESTIMATIVA LE on le.ID_PROCESSO_ITEM = PI.ID_PROCESSO_ITEM\n"
                    + "WHERE PI.ID_PROCESSO = P.ID_PROCESSO \n"
                    + "    AND PI.ID_MODALIDADE = P.ID_MODALIDADE \n"
                    + "    AND PI.ID_ORGAO = P.ID_ORGAO \n"
                    + "    AND PI.ID_EXERCICIO = P.ID_EXERCICIO) = 0 \n";

        }
        // The ORDER BY uses positions: 1 is P.PROCESSO and 2 is P.ID_MODALIDADE, so reordering the
        // SELECT list changes the sort.
        sql += "\nORDER BY 1, 2";

        try {
            ResultSet rs = transacao.createStatement().executeQuery(sql);
            while (rs.next()) {
                // The getter indexes follow the SELECT list: 1 PROCESSO, 2 ID_MODALIDADE, 3
                // OBJETO, 4 M.NOME, 5 ID_PROCESSO, 6 ID_EXERCICIO.
                EddyTableModel.Row r = dadosProcesso.addRow(false);
                r.setCellData(0, rs.getString(1));
                // The modality cell shows the id formatted with the "000" pattern, then " - " and
                // the name joined in from OBTANIX_MODALIDADE.
                r.setCellData(1, Util.formatarDecimal("000", rs.getInt(2)) + " - "
                        + rs.getString(4));
                r.setCellData(2, rs.getString(3));
                // This fills only the ids, processo, objeto and exercise; CNPJ, nome_modalidade
                // and the flags keep their defaults until a caller sets them.
                Processo p = new Processo();
                p.setId_modalidade(rs.getInt(2));
                p.setId_processo(rs.getString(5));
                p.setProcesso(rs.getString(1));
                p.setObjeto(rs.getString(3));
                p.setId_exercicio(rs.getInt(6));
                chavesItens.add(p);
            }

            // Under JDBC, closing the statement also closes its result set.
            rs.getStatement().close();
        } catch (Exception e) {
            throw (new RuntimeException(e));
        }

        // Notifies tblPrincipal once, after the loop, so the view shows the rebuilt rows.
        dadosProcesso.fireTableDataChanged();

    }

    /**
     * Takes the same path as the Ok button with a null event, which the handler never reads.
     */
    protected void eventoF5() {
        btnOkActionPerformed(null);
    }

    /**
     * Returns the flag that setExibirProcessosComItens sets.
     */
    public boolean isExibirProcessosUtilizados() {
        return exibirProcessosComItens;
    }

    /**
     * Define se serão obtidos também os processos que já possuem itens 
     * associados.
     * @param exibirProcessosUtilizados Se igual a false, será desconsiderado
     * processos que possuem obtanix_processo_item válidos.
     */
    public void setExibirProcessosComItens(
            boolean exibirProcessosUtilizados) {
        this.exibirProcessosComItens = exibirProcessosUtilizados;
    }

    /**
     * When true, the next buscar lists only processes with no estimated items.
     */
    public void setJustNonEstimatedProcesses(boolean justNonEstimatedProcesses) {
        this.justNonEstimatedProcesses = justNonEstimatedProcesses;
    }

    public boolean isExibitProcessosComProponentes() {
        return exibirProcessosComProponentes;
    }

    public void setExibirProcessosComProponentes(
            boolean exibitProcessosComProponentes) {
        this.exibirProcessosComProponentes = exibitProcessosComProponentes;
    }

    public boolean isPesquisarExercicio() {
        return pesquisarExercicio;
    }

    /**
     * Writes the same flag as the public pesquisarExercicio field; either route takes effect at
     * the next buscar.
     */
    public void setPesquisarExercicio(boolean pesquisarExercicio) {
        this.pesquisarExercicio = pesquisarExercicio;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    // <editor-fold defaultstate="collapsed" desc="Generated Code">
    private void initComponents() {

        jPanel1 = new javax.swing.JPanel();
        pnlCentro = new javax.swing.JPanel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel1 = new javax.swing.JLabel();
        txtBusca = new javax.swing.JTextField();
        jLabel2 = new javax.swing.JLabel();
        txtBuscarPor = new javax.swing.JComboBox();
        jScrollPane1 = new javax.swing.JScrollPane();
        tblPrincipal = new javax.swing.JTable();
        pnlBaixo = new javax.swing.JPanel();
        btnOk = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        jPanel2 = new javax.swing.JPanel();
        lblTexto = new javax.swing.JLabel();
        jLabel6 = new javax.swing.JLabel();

        // DISPOSE_ON_CLOSE makes the window close button dispose the dialog, which fires
        // windowClosed and sends a null result while ok is still false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Busca");
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        addWindowListener(new java.awt.event.WindowAdapter() {
            public void windowActivated(java.awt.event.WindowEvent evt) {
                formWindowActivated(evt);
            }
            public void windowClosed(java.awt.event.WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        jPanel1.addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                jPanel1ComponentShown(evt);
            }
        });

        jPanel1.setLayout(new java.awt.BorderLayout());

        pnlCentro.setBackground(new java.awt.Color(255, 255, 255));
        pnlCentro.setLayout(new java.awt.BorderLayout());

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 250));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setText("Busca:");

        txtBusca.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        // Key presses in the search box drive both searching and table navigation, so focus can
        // stay in the text field the whole time.
        txtBusca.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                txtBuscaKeyPressed(evt);
            }
        });

        jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Buscar por:");

        txtBuscarPor.setBackground(new java.awt.Color(250, 250, 255));
        txtBuscarPor.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        txtBuscarPor.setForeground(new java.awt.Color(0, 0, 102));
        // The index order of these items is what getCampo and getBusca switch on.
        txtBuscarPor.setModel(new javax.swing.DefaultComboBoxModel(new String[]{"Processo", "Modalidade", "Número", "Descrição"}));
        txtBuscarPor.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                txtBuscarPorActionPerformed(evt);
            }
        });

        // Empty placeholder model, which iniciarTabela replaces right after initComponents
        // returns.
        tblPrincipal.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        jScrollPane1.setViewportView(tblPrincipal);

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jLabel2)
                            .add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 106, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(txtBusca, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 246, Short.MAX_VALUE)
                            .add(jLabel1)))
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 364, Short.MAX_VALUE))
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel2)
                    .add(jLabel1))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(txtBuscarPor, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                    .add(txtBusca, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 21, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 182, Short.MAX_VALUE)
                .addContainerGap())
        );

        pnlCentro.add(pnlCorpo, java.awt.BorderLayout.CENTER);

        jPanel1.add(pnlCentro, java.awt.BorderLayout.CENTER);

        pnlBaixo.setBackground(new java.awt.Color(237, 237, 237));

        btnOk.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnOk.setMnemonic('O');
        btnOk.setText("F5 - Ok");
        btnOk.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnOkActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        org.jdesktop.layout.GroupLayout pnlBaixoLayout = new org.jdesktop.layout.GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .addContainerGap(281, Short.MAX_VALUE)
                .add(btnOk, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 95, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
            .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 388, Short.MAX_VALUE)
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(btnOk)
                .addContainerGap())
        );

        jPanel1.add(pnlBaixo, java.awt.BorderLayout.PAGE_END);

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setPreferredSize(new java.awt.Dimension(100, 65));

        lblTexto.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        lblTexto.setText("Busca de processos");

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/eddydata/img/lupa_47.png")));

        org.jdesktop.layout.GroupLayout jPanel2Layout = new org.jdesktop.layout.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .add(lblTexto)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 176, Short.MAX_VALUE)
                .add(jLabel6, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 59, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jLabel6, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 65, Short.MAX_VALUE)
            .add(jPanel2Layout.createSequentialGroup()
                .add(23, 23, 23)
                .add(lblTexto)
                .addContainerGap(27, Short.MAX_VALUE))
        );

        jPanel1.add(jPanel2, java.awt.BorderLayout.NORTH);

        getContentPane().add(jPanel1, java.awt.BorderLayout.CENTER);

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void formComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        // Puts focus in the search box when the dialog appears, so the user can type and press
        // Enter at once.
        txtBusca.requestFocus();
    }//GEN-LAST:event_formComponentShown

    private void jPanel1ComponentShown(java.awt.event.ComponentEvent evt) {//GEN-FIRST:event_jPanel1ComponentShown
        
    }//GEN-LAST:event_jPanel1ComponentShown

    private void formFocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        
    }//GEN-LAST:event_formFocusGained

    private void txtBuscaKeyPressed(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_txtBuscaKeyPressed
        // Holds the row chosen by an arrow key. It stays -1 for Enter and for any other key, so
        // those never scroll.
        int i = -1;
        switch (evt.getKeyCode()) {
            case KeyEvent.VK_ENTER: {
                // A blank or whitespace-only box lists every process the filters allow, instead of
                // matching against an empty prefix.
                if (txtBusca.getText().trim().equals("")) {

                    buscar(false);

                } else {
                    buscar(true);
                }
                break;
            }
            case KeyEvent.VK_UP: {
                if (tblPrincipal.getModel().getRowCount() != 0) {
                    // Up from row 0 gives -1 and is ignored. With no selection, getSelectedRow is
                    // -1, so Down selects row 0.
                    i = tblPrincipal.getSelectedRow() - 1;
                    if (i >= 0) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }

                break;
            }
            case KeyEvent.VK_DOWN: {
                if (tblPrincipal.getModel().getRowCount() != 0) {
                    i = tblPrincipal.getSelectedRow() + 1;
                    // The upper bound keeps Down on the last row instead of moving past the end.
                    if (i < tblPrincipal.getModel().getRowCount()) {
                        tblPrincipal.setRowSelectionInterval(i, i);
                    }
                }

                break;
            }
        }

        if (i != -1) {
            java.awt.Rectangle r = tblPrincipal.getCellRect(i, i, true);

            tblPrincipal.scrollRectToVisible(r);
        }
    }//GEN-LAST:event_txtBuscaKeyPressed

    /**
     * Sends null to the callback only when the dialog closed without the Ok handler having run, so
     * the caller learns of a cancel.
     */
    private void formWindowClosed(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        if (callback != null) {
            if (!ok) {
                callback.acao(null);
            }

        }
    }//GEN-LAST:event_formWindowClosed

    private void formWindowActivated(java.awt.event.WindowEvent evt) {//GEN-FIRST:event_formWindowActivated
        
    }//GEN-LAST:event_formWindowActivated

    /**
     * Passes the Processo at the selected row, or null when nothing is selected. It then sets ok
     * before fechar, so the windowClosed handler fired by dispose does not call the callback a
     * second time.
     */
    private void btnOkActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnOkActionPerformed
        if (callback != null) {
            if (tblPrincipal.getSelectedRow() != -1) {
                callback.acao((Processo) chavesItens.get(tblPrincipal.getSelectedRow()));
            } else {
                callback.acao(null);
            }

        }

        ok = true;
        fechar();
    }//GEN-LAST:event_btnOkActionPerformed

    private void txtBuscarPorActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_txtBuscarPorActionPerformed
        
    }//GEN-LAST:event_txtBuscarPorActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnOk;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel lblTexto;
    private javax.swing.JPanel pnlBaixo;
    private javax.swing.JPanel pnlCentro;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JTable tblPrincipal;
    private javax.swing.JTextField txtBusca;
    private javax.swing.JComboBox txtBuscarPor;
    // End of variables declaration//GEN-END:variables
}
