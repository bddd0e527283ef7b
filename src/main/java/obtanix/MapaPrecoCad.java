/*
 * Lets a user enter and maintain one proponent's unit prices for the items of a process, loading
 * the rows of OBTANIX_PROCESSO_ITEM left-joined with that supplier's OBTANIX_COTACAO rows into an
 * editable table. The constructors load the process header, decide the taxa and saude flags, build
 * the table and register the primary key. After that, the proponent and fase combos drive
 * preencherTabela, which keeps chaveItem parallel to the table rows. Edits, spreadsheet imports,
 * zeroing, desclassification and estorno all write through getTransacao(), which salvarRegistro
 * commits and cancelar rolls back. A ModeloTeclas instance tracks whether a row is under edit and
 * enables the Alterar, Salvar and Cancelar links to match.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import comum.Funcao;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.tabela.CorTabela;
import eddydata.modelo.tabela.EddyTableCellRenderer;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import eddydata.modelo.tabela.StatusTabela;
import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class MapaPrecoCad extends ModeloCadastro{

    /**
     * Run by fechar after the form closes, when one has been set through setCallback.
     */
    private Callback callback;
    private Acesso acesso;
    /**
     * Set by iniciarCadastro: insercao when no key is given, alteracao otherwise.
     */
    private ModeloCadastro.TipoOperacao operacao;
    private DlgBuscaProcesso.Processo processo;
    /**
     * The fase used in the item and quote queries. The combo sets it to 1 or 2. While it is 0,
     * preencherTabela and getValorReferencia drop their FASE filter, whereas preencherProponentes
     * and salvarItem still match FASE = 0 exactly.
     */
    private int fase;

    /**
     * True after a double-click on the table starts an edit. The Enter and Down key handler then
     * saves the row and clears the flag, so those keys only save edits begun this way.
     */
    private boolean alteracao_duplo_click = false;
    /**
     * Set in exibirProcesso from Global.utilizarBPS and OBJETO_OBTANIX. When true, iniciarTabela
     * adds the Fabricante and ANVISA columns (model indexes 7 and 8), preencherTabela and
     * salvarItem read and write them, and the import reads sheet columns H and I. It must be
     * decided before iniciarTabela runs.
     */
    private boolean saude = false;
    
    /**
     * Filled by the DlgFornecedorInabilitado callback and reset to an empty string before each
     * dialog, so a blank value after the dialog means no reason was given.
     */
    String motivo_desclassificacao = "";

    /**
     * Set to true when the process has TIPO_JULGAMENTO 1. alterarItem then also makes the Total
     * column editable, and the model's setValueAt derives the unit price back from the Total.
     */
    boolean julgamento_global;

    /**
     * Set by setTaxa when TIPO_OBTANIX is 5. iniciarTabela then heads column 4 Percentual(%) and
     * hides the Total column from the view.
     */
    boolean taxa = false;

    /**
     * Requires a non-null key array: index 0 is the process id, used unquoted in SQL, and index 1
     * is the modality as an integer. The order of steps matters. initComponents creates the fields
     * that exibirProcesso writes, exibirProcesso sets saude, and processo must exist before
     * setTaxa. Both flags are read by iniciarTabela. When exibirProcesso shows the fase combo and
     * calls its handler, eddyModel is still null, so no table load happens yet.
     */
    public MapaPrecoCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        processo = new DlgBuscaProcesso.Processo();
        processo.setId_modalidade(Integer.parseInt( valorChavePrimaria[1]));
        processo.setId_processo(valorChavePrimaria[0]);
        exibirProcesso(processo, false);
        setTaxa(acesso.getConexao());
        iniciarTabela();
        // Hides the fase selector even if exibirProcesso just showed it. The second exibirProcesso
        // call inside iniciarCadastro can show it again and, with the table now built, set fase to
        // 1.
        txtFase.setVisible(false);
        lbFase.setVisible(false);
        // With a non-null key this re-reads the header and fills the proponent combo. Adding the
        // first proponent to the empty combo selects it and, through the combo's action listener,
        // loads that proponent's items.
        iniciarCadastro(valorChavePrimaria);
        
        // Botões para tratamento dos itens
        lbDesclassificar.setVisible(true);
        lbEstornar.setVisible(true);
    }

    /**
     * Same set-up as the other constructor but with a fixed fase. It must be 1 or 2, because the
     * fase combo holds only two entries and setSelectedIndex(fase - 1) rejects other indexes. The
     * combo stays visible but disabled, and the proponent list is loaded again at the end,
     * filtered by this fase.
     */
    public MapaPrecoCad(Acesso acesso, String[] valorChavePrimaria, int fase) {
        super(acesso);
        this.acesso = acesso;
        this.fase = fase;
        initComponents();
        processo = new DlgBuscaProcesso.Processo();
        processo.setId_modalidade(Integer.parseInt(valorChavePrimaria[1]));
        processo.setId_processo(valorChavePrimaria[0]);
        exibirProcesso(processo, false);
        setTaxa(acesso.getConexao());
        iniciarTabela();
        iniciarCadastro(valorChavePrimaria);
        
        txtFase.setEnabled(false);
        // Uses the parameter, not the field, because exibirProcesso may already have reset
        // this.fase to 1. The combo's action listener copies index + 1 back into this.fase and
        // reloads the table.
        txtFase.setSelectedIndex(fase-1);
        preencherProponentes();
        
        // Botões para tratamento dos itens
        lbDesclassificar.setVisible(true);
        lbEstornar.setVisible(true);
    }

    /**
     * The label text is the only record of the current sort: "Ordem Alfabética" means the table is
     * in ORDEM order and offers the alphabetical sort. Import is enabled only in that state,
     * because it writes item n of the sheet to table row n - 1 and so needs the rows in item
     * order.
     */
    private void swapOrderButton(){
        if(lblAlphabetical.getText().equals("Ordem Original")){
            lblAlphabetical.setText("Ordem Alfabética");
            lbImportarPlanilha.setEnabled(true);
        }
        else{
            lblAlphabetical.setText("Ordem Original");
            lbImportarPlanilha.setEnabled(false);
        }
    }
    
    /**
     * Opens the process search. The callback acts only on a non-null choice: it replaces processo,
     * shows its header and loads its proponents. The status call always sets NAVEGACAO, since
     * inserirItem returns nothing else.
     */
    private void buscarProcesso() {
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(
                getTransacao(),
                new DlgBuscaProcesso.Callback() {
                    @Override
                    public void acao(DlgBuscaProcesso.Processo processo) {
                        if (processo != null) {
                            MapaPrecoCad.this.processo = processo;
                            // The queries concatenate getId_processo() as is, so the chosen id is
                            // quoted here once to become an SQL literal.
                            processo.setId_processo(Util.quotarStr(processo.getId_processo()));
                            exibirProcesso(processo, true);
                            modeloTeclas.setStatusTabela(inserirItem());
                            tblItem.requestFocus();

                        }
                    }

                }
        );
        dlg.setExibirProcessosComProponentes(false);
        dlg.setVisible(true);
    }

    /**
     * Rebuilds the proponent combo for the current process, organ, exercise and fase, sorted by
     * name. Each entry is a Valor: its value is the integer ID_FORNECEDOR read back by
     * getIdFornecedor, and its label is that id formatted with the pattern 00000, a dash and the
     * name. Removing the items first empties the selection, so getIdFornecedor returns -1 until an
     * entry is selected again.
     */
    private void preencherProponentes() {
        txtProponente.removeAllItems();
        String sql = "select F.ID_FORNECEDOR, F.NOME from OBTANIX_PROPONENTE P"
                + "\ninner join FORNECEDOR F on F.ID_FORNECEDOR = P.ID_FORNECEDOR and F.ID_ORGAO = P.ID_ORGAO"
                + "\nwhere P.ID_PROCESSO = " + processo.getId_processo()
                + "\nand P.ID_MODALIDADE = " + processo.getId_modalidade()
                + "\nand P.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "\nand P.ID_EXERCICIO = " + Global.exercicio
                + "\nand P.FASE = " + this.fase
                + (processo.getId_modalidade() == 7 ? ""
                : "\nand P.MOTIVO_DESCLASSIFICACAO IS NULL")
                + "\norder by F.NOME"
                + "";
        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            while (rs.next()) {
                Valor v = new Valor();
                v.setAlias(Util.formatarDecimal("00000", rs.getInt(1)) + " - " + rs.getString(2));
                v.setValor(rs.getInt(1));
                txtProponente.addItem(v);
            }
            // Closing through getStatement releases the statement created above together with its
            // result set.
            rs.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Reads the header of the process given by id and modality into the read-only fields, and
     * derives julgamento_global, the fase selector and saude from it. Nothing changes when no row
     * matches. The proponent combo is filled only when asked; the constructors' first call passes
     * false and runs before the table exists.
     */
    private void exibirProcesso(DlgBuscaProcesso.Processo processo, boolean preencherProponentes) {
        String sql = "select P.PROCESSO, P.OBJETO, P.ID_MODALIDADE || ' - ' || M.NOME, P.APLICAR_LEI, P.OBJETO_OBTANIX,P.TIPO_JULGAMENTO"
                + "\nfrom OBTANIX_PROCESSO P"
                + "\ninner join OBTANIX_MODALIDADE M on M.ID_MODALIDADE = P.ID_MODALIDADE"
                + "\nwhere P.ID_PROCESSO = " + processo.getId_processo()
                + "\nand P.ID_MODALIDADE = " + processo.getId_modalidade()
                + "";
        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            if (rs.next()) {
                txtCodigo.setText(rs.getString(1));
                txtObjeto.setText(rs.getString(2));
                txtModalidade.setText(rs.getString(3));
                lblBuscarProcesso.setEnabled(false);

                if (rs.getInt("TIPO_JULGAMENTO") == 1) {
                    julgamento_global = true;
                }

                // APLICAR_LEI equal to S shows the fase selector and selects its first entry.
                // Calling the handler directly makes fase 1 and reloads the table; the handler
                // skips the reload while eddyModel is still null.
                if (rs.getString(4) != null) {
                    if (rs.getString(4).equals("S")) {
                        lbFase.setVisible(true);
                        txtFase.setVisible(true);
                        txtFase.setSelectedIndex(0);
                        txtFaseActionPerformed(null);
                    }
                }
                if (rs.getString("OBJETO_OBTANIX") != null) {
                    // saude needs both Global.utilizarBPS and an OBJETO_OBTANIX of 5 or 6. A null
                    // OBJETO_OBTANIX leaves the previous value in place.
                    this.saude = Global.utilizarBPS && ((rs.getString("OBJETO_OBTANIX").equals("5") || rs.getString("OBJETO_OBTANIX").equals("6")));                            

                }
            }
            rs.getStatement().close();
            if (preencherProponentes) {
                preencherProponentes();
            }
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Registers obtanix_processo and its four-part key (id_processo, id_modalidade, id_exercicio,
     * id_orgao) with ModeloCadastro, stores the key values and hands pnlCentro to the base class
     * before anything is filled. A null key means insertion and opens the process search.
     * Otherwise the form is in alteracao, the search link is disabled, and the process is rebuilt
     * from getValor(), whose first two entries are the process id and the modality.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("obtanix_processo");
        super.getChavePrimaria().addCampo("id_processo", 12, null);
        super.getChavePrimaria().addCampo("id_modalidade", 4, null);
        super.getChavePrimaria().addCampo("id_exercicio", 4, null);
        super.getChavePrimaria().addCampo("id_orgao", 12, null);
        super.setValor(valorChavePrimaria);

        super.addContainer(pnlCentro);

        if (valorChavePrimaria == null) {
            operacao = TipoOperacao.insercao;
            buscarProcesso();
        } else {
            operacao = TipoOperacao.alteracao;
            lblBuscarProcesso.setEnabled(false);
            super.preencherCampos(true);
            processo = new DlgBuscaProcesso.Processo();
            processo.setId_modalidade(Integer.parseInt(getValor()[1]));
            processo.setId_processo(getValor()[0]);
            exibirProcesso(processo, true);

            // inserirItem only returns NAVEGACAO, so an empty item table just puts the links in
            // navigation state.
            if (eddyModel.getRowCount() == 0) {
                modeloTeclas.setStatusTabela(inserirItem());
            }
        }
    }

    /**
     * Rolling back discards every insert and update made in this form since the last commit before
     * closing. That includes imported rows, zeroed quotes, desclassifications and estornos.
     */
    private void cancelar() {
        try {
            getTransacao().rollback();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        fechar();
    }

    /**
     * The callback runs after the base close, so the owner reacts once the form is gone. With no
     * callback set, only the base close happens.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (getCallback() != null) {
            getCallback().acao();
        }
    }

    /**
     * Commits the transaction that holds all quote changes. For Salvar & Novo, the rows and
     * chaveItem are cleared together to keep them parallel, and a new process is chosen; otherwise
     * the form closes. A failed commit throws and leaves the form open.
     */
    private void salvarRegistro(boolean novo) {
        try {
            getTransacao().commit();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        if (novo) {
            eddyModel.clearRows(true);
            chaveItem.clear();
            novoRegistro();
        } else {
            fechar();
        }
    }
    /**
     * Holds the ID_PROCESSO_ITEM of each table row, at the same index as the row in eddyModel.
     * preencherTabela fills it in query order and clears it with the rows. salvarItem and the
     * desclassify and estorno handlers look items up by model row index, so rows must not be
     * reordered or removed without updating this list.
     */
    private List<Integer> chaveItem = new ArrayList<Integer>();

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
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
        lblBuscarProcesso = new EddyLinkLabel();
        lblAlterar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();
        jLabel5 = new JLabel();
        txtProponente = new JComboBox<>();
        lbDesclassificar = new EddyLinkLabel();
        lbEstornar = new EddyLinkLabel();
        lbImportarPlanilha = new EddyLinkLabel();
        txtFase = new JComboBox<>();
        lbFase = new JLabel();
        eddyLinkLabel1 = new EddyLinkLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        btnSalvarNovo = new JButton();
        lblAlphabetical = new EddyLinkLabel();

        // Any focus on the form itself is passed on to the process number field.
        addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());

        pnlTopo.setBackground(new Color(255, 255, 255));
        pnlTopo.setPreferredSize(new Dimension(100, 23));

        jLabel8.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        jLabel8.setText("Mapa de Preços");

        jSeparator6.setBackground(new Color(238, 238, 238));
        jSeparator6.setForeground(new Color(0, 102, 0));

        GroupLayout pnlTopoLayout = new GroupLayout(pnlTopo);
        pnlTopo.setLayout(pnlTopoLayout);
        pnlTopoLayout.setHorizontalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator6, GroupLayout.DEFAULT_SIZE, 630, Short.MAX_VALUE)
            .add(pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addContainerGap())
        );
        pnlTopoLayout.setVerticalGroup(
            pnlTopoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlTopoLayout.createSequentialGroup()
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.RELATED, -1, Short.MAX_VALUE)
                .add(jSeparator6, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
        );

        add(pnlTopo, BorderLayout.NORTH);

        pnlCentro.setBackground(new Color(255, 255, 255));

        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel3.setText("Nº. Processo:");

        txtCodigo.setEditable(false);
        txtCodigo.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        txtCodigo.setName(""); // NOI18N
        txtCodigo.setPreferredSize(new Dimension(128, 21));

        scrlItem.setBackground(new Color(250, 250, 250));
        // A double-click on the scroll pane outside the table starts editing the selected row.
        scrlItem.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                scrlItemMouseClicked(evt);
            }
        });

        txtObjeto.setEditable(false);
        txtObjeto.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        txtObjeto.setName(""); // NOI18N
        txtObjeto.setPreferredSize(new Dimension(128, 21));

        jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel4.setText("Modalidade:");

        txtModalidade.setEditable(false);
        txtModalidade.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        txtModalidade.setName(""); // NOI18N
        txtModalidade.setPreferredSize(new Dimension(128, 21));

        lblBuscarProcesso.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png")));
        lblBuscarProcesso.setText("Buscar processo");
        lblBuscarProcesso.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        lblBuscarProcesso.setOpaque(false);
        lblBuscarProcesso.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarProcessoMouseClicked(evt);
            }
        });

        lblAlterar.setBackground(new Color(255, 255, 255));
        lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
        lblAlterar.setText("Alterar");
        lblAlterar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        lblAlterar.setName(""); // NOI18N
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });

        lblSalvar.setBackground(new Color(255, 255, 255));
        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
        lblSalvar.setText("Salvar");
        lblSalvar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        lblSalvar.setName(""); // NOI18N
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });

        lblCancelar.setBackground(new Color(255, 255, 255));
        lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        lblCancelar.setText("Cancelar");
        lblCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        lblCancelar.setName(""); // NOI18N
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });

        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        jLabel5.setText("Proponente:");

        txtProponente.setBackground(new Color(250, 250, 255));
        txtProponente.setFont(new Font("Bitstream Vera Sans", 1, 11)); // NOI18N
        txtProponente.setForeground(new Color(0, 0, 102));
        txtProponente.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                txtProponenteFocusGained(evt);
            }
        });
        txtProponente.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtProponenteActionPerformed(evt);
            }
        });

        lbDesclassificar.setBackground(new Color(255, 255, 255));
        lbDesclassificar.setIcon(new ImageIcon(getClass().getResource("/img/cadeado3_16.png")));
        lbDesclassificar.setText("Desclassificar");
        lbDesclassificar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        lbDesclassificar.setName(""); // NOI18N
        lbDesclassificar.setOpaque(false);
        lbDesclassificar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lbDesclassificarMouseClicked(evt);
            }
        });

        lbEstornar.setBackground(new Color(255, 255, 255));
        lbEstornar.setIcon(new ImageIcon(getClass().getResource("/img/cadeado4_16.png")));
        lbEstornar.setText("Estornar");
        lbEstornar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        lbEstornar.setName(""); // NOI18N
        lbEstornar.setOpaque(false);
        lbEstornar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lbEstornarMouseClicked(evt);
            }
        });

        lbImportarPlanilha.setBackground(new Color(255, 255, 255));
        lbImportarPlanilha.setText("Importar Planilha");
        lbImportarPlanilha.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        lbImportarPlanilha.setName(""); // NOI18N
        lbImportarPlanilha.setOpaque(false);
        lbImportarPlanilha.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lbImportarPlanilhaMouseClicked(evt);
            }
        });

        txtFase.setFont(new Font("Dialog", 0, 11)); // NOI18N
        // Exactly two fases are offered. The handler maps index 0 to fase 1 and index 1 to fase 2.
        txtFase.setModel(new DefaultComboBoxModel<>(new String[] { "1", "2" }));
        txtFase.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                txtFaseActionPerformed(evt);
            }
        });

        lbFase.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        lbFase.setText("Fase:");

        eddyLinkLabel1.setBackground(new Color(255, 255, 255));
        // Link that zeroes every quote of the selected proponent, handled by
        // eddyLinkLabel1MouseClicked.
        eddyLinkLabel1.setText("Zerar cotações");
        eddyLinkLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                eddyLinkLabel1MouseClicked(evt);
            }
        });

        GroupLayout pnlCentroLayout = new GroupLayout(pnlCentro);
        pnlCentro.setLayout(pnlCentroLayout);
        pnlCentroLayout.setHorizontalGroup(
            pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, scrlItem)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(lblAlterar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED, 91, Short.MAX_VALUE)
                        .add(lbImportarPlanilha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lbDesclassificar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lbEstornar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(lblBuscarProcesso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING, false)
                            .add(jLabel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jLabel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(jLabel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(GroupLayout.LEADING, pnlCentroLayout.createSequentialGroup()
                                .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 59, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(txtObjeto, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(GroupLayout.LEADING, txtModalidade, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .add(GroupLayout.LEADING, txtProponente, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())))
            .add(pnlCentroLayout.createSequentialGroup()
                .add(43, 43, 43)
                .add(lbFase, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(txtFase, GroupLayout.PREFERRED_SIZE, 84, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(eddyLinkLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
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
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jLabel5)
                    .add(txtProponente, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(txtFase, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .add(lbFase))
                        .add(16, 16, 16))
                    .add(GroupLayout.TRAILING, pnlCentroLayout.createSequentialGroup()
                        .add(eddyLinkLabel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)))
                .add(scrlItem, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 24, Short.MAX_VALUE)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblBuscarProcesso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblAlterar, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                    .add(lblSalvar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lblCancelar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lbEstornar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lbDesclassificar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(lbImportarPlanilha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        add(pnlCentro, BorderLayout.CENTER);

        pnlBaixo.setBackground(new Color(255, 255, 255));

        jSeparator5.setBackground(new Color(238, 238, 238));
        jSeparator5.setForeground(new Color(0, 102, 0));

        btnSalvarFechar.setBackground(new Color(204, 204, 204));
        btnSalvarFechar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnSalvarFechar.setMnemonic('F');
        btnSalvarFechar.setText("Salvar & Fechar");
        btnSalvarFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarFecharActionPerformed(evt);
            }
        });

        btnCancelar.setBackground(new Color(204, 204, 204));
        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("Cancelar");
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnSalvarNovo.setBackground(new Color(204, 204, 204));
        btnSalvarNovo.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        btnSalvarNovo.setMnemonic('O');
        btnSalvarNovo.setText("Salvar & Novo");
        btnSalvarNovo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSalvarNovoActionPerformed(evt);
            }
        });

        lblAlphabetical.setBackground(new Color(255, 255, 255));
        lblAlphabetical.setIcon(new ImageIcon(getClass().getResource("/img/order_alphabetical_asc.gif")));
        // The starting text means the table is in ORDEM order. swapOrderButton and the order
        // handlers read this text as the current sort state.
        lblAlphabetical.setText("Ordem Alfabética");
        lblAlphabetical.setFont(new Font("Bitstream Vera Sans", 0, 11)); // NOI18N
        lblAlphabetical.setName(""); // NOI18N
        lblAlphabetical.setOpaque(false);
        lblAlphabetical.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblAlphabeticalMouseClicked(evt);
            }
        });

        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 630, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarNovo)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 187, Short.MAX_VALUE)
                .add(lblAlphabetical, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar)
                    .add(btnSalvarNovo)
                    .add(lblAlphabetical, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        add(pnlBaixo, BorderLayout.SOUTH);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Saves any pending edit so it is not lost when the rows are reloaded. "Ordem Alfabética" on
     * the label means the table is in ORDEM order, so the table reloads with ordering 1 (by
     * DESCRICAO) and the label switches to "Ordem Original". A second click reverses both.
     */
    private void lblAlphabeticalMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblAlphabeticalMouseClicked
        if(modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO){
            salvarItem();
        }
        int alphabetical = 0;
        if(lblAlphabetical.getText().equals("Ordem Alfabética")){
            alphabetical = 1;
        }
        preencherTabela(alphabetical);
        swapOrderButton();
    }//GEN-LAST:event_lblAlphabeticalMouseClicked

    /**
     * Writes a row under edit before the user can pick another proponent, so it is saved for the
     * proponent it was typed under. Anything thrown by the save is discarded here.
     */
    private void txtProponenteFocusGained(FocusEvent evt) {//GEN-FIRST:event_txtProponenteFocusGained
        if (modeloTeclas.getStatusTabela() == StatusTabela.ALTERACAO) {
            try {
                modeloTeclas.setStatusTabela(salvarItem());
            } catch (Exception e) {
            }
        }
    }//GEN-LAST:event_txtProponenteFocusGained

    private void txtProponenteActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtProponenteActionPerformed
        // Reloads the items for the newly selected proponent and keeps the current sort: the label
        // "Ordem Alfabética" means ORDEM order (0), and "Ordem Original" means alphabetical order
        // (1).
        preencherTabela(lblAlphabetical.getText().equals("Ordem Alfabética") ? 0 : 1);
    }//GEN-LAST:event_txtProponenteActionPerformed

    private void lblBuscarProcessoMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblBuscarProcessoMouseClicked
        buscarProcesso();
    }//GEN-LAST:event_lblBuscarProcessoMouseClicked

    /**
     * The three item links go through modeloTeclas, whose salvar, cancelar and alterar overrides
     * below call this form's item methods and set the link states from the returned status.
     */
    private void lblCancelarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblCancelarMouseClicked
        modeloTeclas.invocarCancelar();
    }//GEN-LAST:event_lblCancelarMouseClicked

    private void lblSalvarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblSalvarMouseClicked
        modeloTeclas.invocarSalvar();
    }//GEN-LAST:event_lblSalvarMouseClicked

    private void lblAlterarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lblAlterarMouseClicked
        modeloTeclas.invocarAlterar();
    }//GEN-LAST:event_lblAlterarMouseClicked

    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        txtCodigo.requestFocus();
    }//GEN-LAST:event_formFocusGained

    private void btnSalvarNovoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarNovoActionPerformed
        salvarRegistro(true);
    }//GEN-LAST:event_btnSalvarNovoActionPerformed

    private void btnCancelarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnCancelarActionPerformed
        cancelar();
    }//GEN-LAST:event_btnCancelarActionPerformed

    /**
     * lblSalvar is enabled only while a row is in INSERCAO or ALTERACAO, so a pending row is saved
     * first. If that save does not leave NAVEGACAO, the handler stops without committing so the
     * user can correct the row. Otherwise the transaction is committed and the form closes.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {//GEN-FIRST:event_btnSalvarFecharActionPerformed
        if (lblSalvar.isEnabled()) {
            modeloTeclas.invocarSalvar();
            if (modeloTeclas.getStatusTabela() != StatusTabela.NAVEGACAO) {
                return;
            }
        }
        
        salvarRegistro(false);
    }//GEN-LAST:event_btnSalvarFecharActionPerformed

    /**
     * Works on the selected row and the selected proponent. The dialog's callback stores the
     * reason. The check right after setVisible relies on setVisible returning only once the dialog
     * is done. A blank or missing reason ends the handler without any update.
     */
    private void lbDesclassificarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lbDesclassificarMouseClicked
        if (tblItem.getSelectedRow() != -1) {

            DlgFornecedorInabilitado.Callback callback;
            callback = new DlgFornecedorInabilitado.Callback() {

                @Override
                public void acao(String motivo, String valorMercado) {
                    MapaPrecoCad.this.motivo_desclassificacao = motivo;
                }
            };

            this.motivo_desclassificacao = "";
            DlgFornecedorInabilitado dlg = new DlgFornecedorInabilitado(true, callback);
            dlg.setVisible(true);
            if (this.motivo_desclassificacao == null || this.motivo_desclassificacao.trim().equals("")) {
                return;
            }

            linhaEdicao = eddyModel.getRow(tblItem.getSelectedRow());
            int idx_edicao = eddyModel.getRowIndex(linhaEdicao);

            int id_fornecedor = getIdFornecedor();
            int id_processo_item = chaveItem.get(idx_edicao);

            // Sets CLASSIFICACAO to 10000 and stores the reason for this item and proponent in
            // every fase, since the statement has no FASE condition. Nothing is committed here;
            // the change waits in the transaction for a save or cancel.
            String sql = " update OBTANIX_COTACAO set "
                    + "\nCLASSIFICACAO = 10000,"
                    + "\nMOTIVO_DESCLASSIFICACAO_PROP = " + Util.quotarStr(this.motivo_desclassificacao)
                    + "\nwhere ID_PROCESSO = " + processo.getId_processo()
                    + "\nand ID_MODALIDADE = " + processo.getId_modalidade()
                    + "\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nand ID_EXERCICIO = " + Global.exercicio
                    + "\nand ID_PROCESSO_ITEM = " + id_processo_item
                    + "\nand ID_FORNECEDOR = " + id_fornecedor
                    + "";
            System.out.println(sql);
            acesso.executarUpdate(getTransacao(), sql);

            // The row turns red only if Funcao.verificaItemDesclassificado confirms the new state
            // after the update.
            if (Funcao.verificaItemDesclassificado(getTransacao(), this.processo.getId_processo(), this.processo.getId_modalidade(), Global.Orgao.id, Global.exercicio, id_processo_item, id_fornecedor)) {
                this.eddyModel.getRow(idx_edicao).setRowForeground(new Color(255, 0, 0));
                Util.mensagemInformacao("Item desclassificado com sucesso!");
            }

        }
    }//GEN-LAST:event_lbDesclassificarMouseClicked

    /**
     * Reverses a desclassification for the selected row and proponent. It sets CLASSIFICACAO to
     * 5000 without clearing the stored reason. The row turns black again only when
     * verificaItemDesclassificado no longer reports it. Without a selection it shows an alert.
     */
    private void lbEstornarMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lbEstornarMouseClicked
        if (tblItem.getSelectedRow() != -1) {

            linhaEdicao = eddyModel.getRow(tblItem.getSelectedRow());
            int idx_edicao = eddyModel.getRowIndex(linhaEdicao);

            int id_fornecedor = getIdFornecedor();
            int id_processo_item = chaveItem.get(idx_edicao);

            String sql = " update OBTANIX_COTACAO set "
                    + "\nCLASSIFICACAO = 5000"
                    + "\nwhere ID_PROCESSO = " + processo.getId_processo()
                    + "\nand ID_MODALIDADE = " + processo.getId_modalidade()
                    + "\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                    + "\nand ID_EXERCICIO = " + Global.exercicio
                    + "\nand ID_PROCESSO_ITEM = " + id_processo_item
                    + "\nand ID_FORNECEDOR = " + id_fornecedor
                    + "";
            System.out.println(sql);
            acesso.executarUpdate(getTransacao(), sql);

            if (!Funcao.verificaItemDesclassificado(getTransacao(), this.processo.getId_processo(), this.processo.getId_modalidade(), Global.Orgao.id, Global.exercicio, id_processo_item, id_fornecedor)) {
                this.eddyModel.getRow(idx_edicao).setRowForeground(new Color(0, 0, 0));
                Util.mensagemInformacao("Item estornado com sucesso!");
            }

        } else {
            Util.mensagemAlerta("Selecione um item para ser estornado");
        }
    }//GEN-LAST:event_lbEstornarMouseClicked

    /**
     * Imports unit prices for the selected proponent from a sheet read with HSSFWorkbook. Each
     * data row is checked, written into the matching table row and saved at once through
     * salvarItem. A row that throws is logged in v and skipped, and the log is shown in
     * DlgMapaPrecoLOG at the end. Failures while opening the file only print a stack trace.
     */
    private void lbImportarPlanilhaMouseClicked(MouseEvent evt) {//GEN-FIRST:event_lbImportarPlanilhaMouseClicked
        
        JFileChooser arquivo = new JFileChooser();
        
        if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
            String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
            try {
                // instantiate an input stream
                File f = new File(cam);
                FileInputStream fis = new FileInputStream(f);
                // create an excel workbook with the input stream  
                HSSFWorkbook workbook = new HSSFWorkbook(fis);

                Vector v = new Vector();
                // Get the first sheet in the workbook
                HSSFSheet sheet = workbook.getSheetAt(0);
                
                int i;
                int objeto_obtanix = this.processo.getObjetoObtanix(acesso.getConexao());

                // The sheet layout moves down one row only when the process object is 5 or 6 and
                // OBTANIX_CONFIGURACAO has UTILIZAR_BPS set to S.
                boolean isBPS = (objeto_obtanix == 5 || objeto_obtanix == 6) && isParametroBPSMarcado();

                // Row indexes are zero-based, so data starts at sheet row 7, or row 8 in the
                // shifted layout. The loop has no bound and stops at the first row the sheet does
                // not define, so a missing row ends the import even if rows follow it.
                int primeira_linha = isBPS ? 7 : 6;
                for (i = primeira_linha; ; i++) {
                    try {
                        HSSFRow row = sheet.getRow(i);
                        if (row != null) {
                            // Columns A (item), C (quantity) and E (unit price) are required, and
                            // column E must not have empty text.
                            if (sheet.getRow(i).getCell(0) == null) {
                                throw new RuntimeException("Item não preenchido");
                            } else if (sheet.getRow(i).getCell(2) == null) {
                                throw new RuntimeException("Quantidade não preenchida");
                            } else if (sheet.getRow(i).getCell(4) == null || sheet.getRow(i).getCell(4).toString().equals("")) {
                                throw new RuntimeException("Valor Unitário não preenchido");
                            }
                            
                            String s = sheet.getRow(i).getCell(0).toString();
                           
                            // The item number in column A must follow the row position. In the
                            // plain layout, sheet index 6 must hold item 1, index 7 item 2, and so
                            // on. Item n is then written to table row n - 1 (i - reducao), which
                            // only matches when the table is in ORDEM order.
                            Double d = new Double(s);
                            int aux = d.intValue();
                            int reducao = isBPS ? 7 : 6;
                            if (aux != (i - (isBPS ? 6 : 5))) {
                                throw new RuntimeException("Ordem de Itens da Planilha não condiz com Ordenação de Itens do Memorial");
                            }
                            
                            // Verificação de Descrição
                            if(sheet.getRow(i).getCell(3) != null){
                                String sql = "SELECT LPI.DESCRICAO, LPI.QUANTIDADE \n"
                                        + "FROM OBTANIX_PROCESSO_ITEM LPI \n"
                                        + "WHERE LPI.ID_PROCESSO = " + processo.getId_processo() + "\n"
                                        + "    AND LPI.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                                        + "    AND LPI.ID_EXERCICIO = " + Global.exercicio + "\n"
                                        + "    AND LPI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                        + "    AND LPI.ORDEM = " + sheet.getRow(i).getCell(0) + "\n"
                                        + "    AND LPI.FASE = " + fase;
                                ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                                if (rs.next()) {
                                    String descricao_memorial = Util.extrairStr(rs.getString(1)).toLowerCase().trim();
                                    String descricao_xls = sheet.getRow(i).getCell(3).toString().toLowerCase().trim();
                                    double quantidade_memorial = rs.getDouble("QUANTIDADE");
                                    double quantidade_xls = Util.parseBrStrToDouble(sheet.getRow(i).getCell(2).toString().trim());
                                    if(!(descricao_memorial.equals(descricao_xls) && quantidade_memorial == quantidade_xls)){
                                        throw new RuntimeException("Item " + sheet.getRow(i).getCell(0) + " da planilha não condiz com o item " + sheet.getRow(i).getCell(0) + " do memorial");
                                    }
                                }
                                else{
                                    throw new RuntimeException("Não foi possível encontrar o item " + sheet.getRow(i).getCell(0) + " no memorial");
                                }
                            }
                                      
                            d = Util.parseBrStrToDouble(sheet.getRow(i).getCell(2).toString());
                            // Dots in the unit price text are turned into commas before
                            // parseBrStrToDouble, so text such as 12.5 reaches it as 12,5.
                            Double d1 = Util.parseBrStrToDouble(sheet.getRow(i).getCell(4).toString().replace(".", ","));
                            if (d1 < 0) {
                                throw new RuntimeException("Valor Unitário inválido!");
                            }
                            // The cells are set directly, not through the model's setValueAt, so
                            // the Total is computed here. It is quantity times unit price plus
                            // 0.00005, passed to truncarValor with four places: 3 × 1.33335 =
                            // 4.00005 becomes 4.0001. Column 6 receives the raw column F cell as
                            // the brand.
                            eddyModel.getCellAt((i - reducao), 5).setData(Util.parseSqlToBrFloat(Util.truncarValor((d * d1) + 0.00005, 4)));
                            eddyModel.getCellAt((i - reducao), 4).setData(Util.parseSqlToBrFloat(sheet.getRow(i).getCell(4)));
                            
                            eddyModel.getCellAt((i - reducao), 6).setData(sheet.getRow(i).getCell(5));
                            if (saude) {
                            
                                try {
                                    HSSFCell cellE1 = sheet.getRow(i).getCell(7);
                                    cellE1.setCellType(0);

                                    Double e1Val = cellE1.getNumericCellValue();
                                    BigDecimal bd = new BigDecimal(e1Val.toString());
                                    long lonVal = bd.longValue();
                                    eddyModel.getCellAt((i - reducao), 7).setData(lonVal);
                                } catch (Exception ex) {
                                    // In the text case, column H is reduced to its digits, checked
                                    // with Util.cnpjValido and stored with the ##.###.###/####-##
                                    // mask. An invalid value is logged but still written.
                                    String cnpj = sheet.getRow(i).getCell(7).toString().trim().replaceAll("[^0-9]", "");
                                    if (!Util.cnpjValido(cnpj)) {
                                        v.add("CNPJ preenchido é inválido");
                                        v.add("CNPJ: " + sheet.getRow(i).getCell(7).toString());
                                    }
                                    eddyModel.getCellAt((i - reducao), 7).setData(Util.mascarar("##.###.###/####-##", cnpj));
                                }
                                try {
                                    HSSFCell cellE1 = sheet.getRow(i).getCell(8);
                                    cellE1.setCellType(0);

                                    Double e1Val = cellE1.getNumericCellValue();
                                    BigDecimal bd = new BigDecimal(e1Val.toString());
                                    long lonVal = bd.longValue();
                                    eddyModel.getCellAt((i - reducao), 8).setData(lonVal);
                                } catch (Exception ex) {
                                    eddyModel.getCellAt((i - reducao), 8).setData(sheet.getRow(i).getCell(8));
                                }
                            }
                            // salvarItem saves whatever row linhaEdicao names, so linhaEdicao is
                            // pointed at the imported row first. The returned status is not used.
                            linhaEdicao = eddyModel.getRow(i - reducao);
                            salvarItem();
                        } else {
                            break;
                        }
                    } catch (Exception ex) {
                        // caso aja um erro em um item. pulará ele.
                        // continuará nos demais.
                            v.add("\nLinha " + (i + 1) + " não processada: " + ex.getMessage());
                    } 
                }
                eddyModel.fireTableDataChanged();
                DlgMapaPrecoLOG dlg = new DlgMapaPrecoLOG(v, f.getName());
                dlg.setVisible(true);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }//GEN-LAST:event_lbImportarPlanilhaMouseClicked

    /**
     * eddyModel is null while the constructors reach this through exibirProcesso, so nothing
     * reloads until iniciarTabela has run. Index 0 gives fase 1 and index 1 gives fase 2, and the
     * table reloads in ORDEM order.
     */
    private void txtFaseActionPerformed(ActionEvent evt) {//GEN-FIRST:event_txtFaseActionPerformed
        if (txtFase.getSelectedIndex() != -1 && eddyModel != null) {
            this.fase = txtFase.getSelectedIndex() + 1;
            preencherTabela(0);
        }
    }//GEN-LAST:event_txtFaseActionPerformed

    /**
     * Unlike the table's own double-click listener, this one does not pass the status returned by
     * alterarItem to modeloTeclas.
     */
    private void scrlItemMouseClicked(MouseEvent evt) {//GEN-FIRST:event_scrlItemMouseClicked
        if (evt.getClickCount() == 2) {
            alterarItem();
        }
    }//GEN-LAST:event_scrlItemMouseClicked

    // Zera as cotações do fornecedor selecionado
    private void eddyLinkLabel1MouseClicked(MouseEvent evt) {//GEN-FIRST:event_eddyLinkLabel1MouseClicked
        // After confirmation, every row gets a zero unit price and total and an empty brand, and
        // each row is written at once. linhaEdicao is pointed at the row because the save reached
        // through modeloTeclas writes that row. Only a repaint follows; nothing is committed here.
        if(Util.confirmado("Deseja realmente zerar as cotações para este fornecedor?")){
            for (int i = 0; i < eddyModel.getRowCount(); i++) {
                eddyModel.getRow(i).setCellData(4, Util.parseSqlToBrFloat(0));
                eddyModel.getRow(i).setCellData(5, Util.parseSqlToBrFloat(0));
                eddyModel.getRow(i).setCellData(6, "");
                // Atualiza Status Da Linha
                this.linhaEdicao = eddyModel.getRow(i);
                modeloTeclas.invocarSalvar();
            }
            eddyModel.fireTableDataChanged();
        }
    }//GEN-LAST:event_eddyLinkLabel1MouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private EddyLinkLabel eddyLinkLabel1;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel8;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    public EddyLinkLabel lbDesclassificar;
    public EddyLinkLabel lbEstornar;
    private JLabel lbFase;
    public EddyLinkLabel lbImportarPlanilha;
    public EddyLinkLabel lblAlphabetical;
    public EddyLinkLabel lblAlterar;
    private EddyLinkLabel lblBuscarProcesso;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblSalvar;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JScrollPane scrlItem;
    private JTextField txtCodigo;
    private JComboBox txtFase;
    private JTextField txtModalidade;
    private JTextField txtObjeto;
    private JComboBox txtProponente;
    // End of variables declaration//GEN-END:variables
    private JTable tblItem;
    /**
     * Numeric editor with up to four decimal places, attached to column 3 in iniciarTabela.
     */
    private EddyNumericField edtValor;
    private EddyTableModel eddyModel;
    private ModeloTeclas modeloTeclas;
    /**
     * Row under edit, or null when there is none. alterarItem, the import and the zeroing set it;
     * salvarItem and cancelarItem clear it.
     */
    private EddyTableModel.Row linhaEdicao;
    /**
     * Copy of linhaEdicao's cell values taken by alterarItem and restored by desfazerEdicaoLinha
     * on cancel.
     */
    private EddyTableModel.Row linhaAntiga;
    /**
     * Overwritten by preencherTabela for every row, so it ends with the REFERENCIA of the last
     * item loaded.
     */
    private double vl_referencia;

    /**
     * Rows cannot be added in this form, so insertion leaves the table in NAVEGACAO.
     */
    private StatusTabela inserirItem() {
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Starts editing the selected row. It copies the row's data into linhaAntiga, marks the row
     * with CorTabela.CorAlteracao, and makes the unit price and brand editable, plus Total under
     * julgamento_global. A unit price whose SQL form is 0 is blanked so the user types a fresh
     * value. Without a selection it alerts and keeps the current status.
     */
    private StatusTabela alterarItem() {

        if (tblItem.getSelectedRow() != -1) {
            tblItem.setEditingRow(tblItem.getSelectedRow());
            linhaEdicao = eddyModel.getRow(tblItem.getEditingRow());
            linhaAntiga = new EddyTableModel.Row(linhaEdicao.getCellCount());

            for (int i = 0; i < linhaEdicao.getCellCount(); i++) {
                linhaAntiga.setCellData(i, linhaEdicao.getCell(i).getData());
            }

            linhaEdicao.setRowForeground(CorTabela.CorAlteracao);

            int i = eddyModel.getRowIndex(linhaEdicao);

            linhaEdicao.getCell(4).setEditable(true);

            if (julgamento_global) {
                linhaEdicao.getCell(5).setEditable(true);
            }

            String vl_unitario = Util.parseSqlFloat(linhaEdicao.getCell(4).getData().toString());
            if (vl_unitario.equals("0")) {
                linhaEdicao.setCellData(4, "");
            }
            linhaEdicao.getCell(6).setEditable(true);
            eddyModel.fireTableRowsUpdated(i, i);

            // getColumnCount counts view columns. With saude there are 9, or 8 when taxa hides
            // Total, so both cases open Fabricante and ANVISA; without saude there are at most 7.
            if (this.tblItem.getColumnCount() > 7) {
                linhaEdicao.getCell(7).setEditable(true);
                eddyModel.fireTableRowsUpdated(i, i);
                linhaEdicao.getCell(8).setEditable(true);
                eddyModel.fireTableRowsUpdated(i, i);
            }
            linhaEdicao.setRowForeground(CorTabela.CorAlteracao);
            return StatusTabela.ALTERACAO;
        } else {
            Util.mensagemAlerta("Selecione um item!");
            return modeloTeclas.getStatusTabela();
        }
    }

    /**
     * Needs linhaAntiga from an alterarItem call on the same row, and copies every saved value
     * back cell by cell.
     */
    private void desfazerEdicaoLinha() {
        for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }

    public double getVl_referencia() {
        return vl_referencia;
    }

    public void setVl_referencia(double vl_referencia) {
        this.vl_referencia = vl_referencia;
    }

    /**
     * editCellAt(-1, -1) ends any active cell editor without starting another. Outside ALTERACAO,
     * the row held in linhaEdicao is removed from the model. In ALTERACAO, its copy is restored
     * and its edit colors and editability are cleared. With no row under edit, the status simply
     * becomes NAVEGACAO.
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
                // Atualiza Status Da Linha
                linhaEdicao.setRowEditable(false);
                linhaEdicao.setRowBackground(null);
                linhaEdicao.setRowForeground(null);
                int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
                eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
            }


            linhaEdicao = null;
            if (eddyModel.getRowCount() == 0) {
                return inserirItem();
            }


        }
        return StatusTabela.NAVEGACAO;

    }

    /**
     * Requires a non-blank value in column 1 of the edited row and a chosen process. Any
     * exception, such as linhaEdicao being null, counts as not savable.
     */
    private boolean podeSalvarItem() {

        try {
            if (Util.extrairStr(linhaEdicao.getCell(1).getData()).trim().equals("")) {
                Util.mensagemAlerta("Selecione um fornecedor!");
                return false;
            }
            if (this.processo != null) {
                return true;
            } else {
                Util.mensagemAlerta("Selecione um processo!");
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * -1 stands for no proponent selected. preencherTabela and getValorReferencia skip their
     * queries on it.
     */
    private int getIdFornecedor() {
        if (txtProponente.getSelectedItem() == null) {
            return -1;
        }
        return (Integer) ((Valor) txtProponente.getSelectedItem()).getValor();
    }
    
    /**
     * Writes linhaEdicao as one OBTANIX_COTACAO row for the selected proponent and current fase,
     * inside the open transaction. It inserts when no such row exists and updates otherwise. On
     * success the row returns to normal and NAVEGACAO is returned. When a check fails, the current
     * status is returned, so the row stays under edit.
     */
    private StatusTabela salvarItem() {
        try {
            // Stopping the editor moves a value still being typed into the model before it is
            // read. When no editor is active, the exception is ignored.
            tblItem.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }

        if (!podeSalvarItem()) {
            return modeloTeclas.getStatusTabela();
        }

        try {
            int idx_edicao = eddyModel.getRowIndex(linhaEdicao);

            int id_fornecedor = getIdFornecedor();
            int id_processo_item = chaveItem.get(idx_edicao);


            // Quantity and unit price come from columns 1 and 4 as SQL number text. The material
            // code in column 2 is shown masked as ###.####, so the dots are removed to get
            // ID_MATERIAL back.
            String quantidade = Util.parseSqlFloat(linhaEdicao.getCell(1).getData().toString());
            String vl_unitario = Util.parseSqlFloat(linhaEdicao.getCell(4).getData().toString());
            String cod_material = (String) this.eddyModel.getValueAt(idx_edicao, 2);
            int id_material = Util.extrairInteiro(cod_material.replace(".", ""));
            double vl = Util.extrairDouble(vl_unitario);
            
            // With Global.ValidarPropostaEscritaCheck on and a positive reference, a unit price
            // above the reference paints the row red, otherwise white; a reference of 10 and a
            // price of 10.5 give red. Each getValorReferencia call runs its own query.
            if (getValorReferencia(id_fornecedor, id_material) > 0 && Global.ValidarPropostaEscritaCheck) {   
                if (getValorReferencia(id_fornecedor, id_material) > 0) {                    
                    if (vl > getValorReferencia(id_fornecedor, id_material)) {
                        this.eddyModel.getRow(idx_edicao).setRowBackground(Color.RED);
                    } else {
                        this.eddyModel.getRow(idx_edicao).setRowBackground(Color.WHITE);
                    }
                }
            }
            
            // A blank brand is stored as an empty string literal. Fabricante and ANVISA are SQL
            // NULL outside saude processes, and empty strings when left blank inside them.
            String marca;
            if (!Util.extrairStr(linhaEdicao.getCell(6).getData()).trim().equals("")) {
                marca = Util.parseSqlStr(linhaEdicao.getCell(6).getData().toString());
                
            } else {
                marca = "''";
            }
            
            String fabricante = "NULL";
            String anvisa = "NULL";
            if (saude) {
                if (!Util.extrairStr(linhaEdicao.getCell(7).getData()).trim().equals("")) {

                    fabricante = linhaEdicao.getCell(7).getData().toString();
                    fabricante = Util.parseSqlStr(fabricante);
                } else {
                    fabricante = "''";
                }
                
                if (!Util.extrairStr(linhaEdicao.getCell(8).getData()).trim().equals("")) {
                    anvisa = Util.parseSqlStr(linhaEdicao.getCell(8).getData().toString());                    
                } else {
                    anvisa = "''";
                }
            }
            
            // Counting the existing quote for this item, proponent and fase decides between insert
            // and update.
            String sql = "select count(*) from OBTANIX_COTACAO \n"
                    + "where ID_PROCESSO = " + this.processo.getId_processo() + "\n"
                    + "and ID_MODALIDADE = " + this.processo.getId_modalidade() + "\n"
                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "and ID_PROCESSO_ITEM = " + id_processo_item + "\n"
                    + "and ID_FORNECEDOR = " + id_fornecedor + "\n"
                    + "and FASE = " + this.fase;
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            rs.next();
            boolean inserir = (rs.getInt(1) == 0);
            rs.getStatement().close();

            // DATA and HORA come from the same Date, so the stored date and HH:mm:ss time agree.
            Date base_date = new Date();
            SimpleDateFormat date_format = new SimpleDateFormat("HH:mm:ss");

            if (inserir) {
                sql = "insert into OBTANIX_COTACAO (ID_FORNECEDOR, \n"
                        + "ID_ORGAO, ID_EXERCICIO, ID_MODALIDADE, ID_PROCESSO, \n"
                        + "ID_PROCESSO_ITEM, VL_UNITARIO, QUANTIDADE, DATA, HORA, MARCA, FASE, FABRICANTE, ANVISA) VALUES ("
                        + id_fornecedor + ", "
                        + Util.quotarStr(Global.Orgao.id) + ", "
                        + Global.exercicio + ", "
                        + this.processo.getId_modalidade() + ", "
                        + this.processo.getId_processo() + ", "
                        + id_processo_item + ", "
                        + vl_unitario + ", "
                        + quantidade + ", "
                        + Util.parseSqlDate(base_date) + ", "
                        + Util.quotarStr(date_format.format(base_date)) + ", "
                        + marca + ", "
                        + this.fase + ", "
                        + fabricante + ", "
                        + anvisa + ")";
            } else {
                sql = "update OBTANIX_COTACAO set \n"
                        + "VL_UNITARIO = " + vl_unitario + ", "
                        + "\nQUANTIDADE = " + quantidade + ", "
                        + "\nMARCA = " + marca + ", "
                        + "\nFABRICANTE = " + fabricante + ", "
                        + "\nANVISA = " + anvisa + ", "
                        + "\nDATA = " + Util.parseSqlDate(base_date) + ", "
                        + "\nHORA = " + Util.quotarStr(date_format.format(base_date))
                        + "\nwhere ID_PROCESSO = " + this.processo.getId_processo()
                        + "\nand ID_MODALIDADE = " + this.processo.getId_modalidade()
                        + "\nand ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                        + "\nand ID_EXERCICIO = " + Global.exercicio
                        + "\nand ID_PROCESSO_ITEM = " + id_processo_item
                        + "\nand ID_FORNECEDOR = " + id_fornecedor
                        + "\nand FASE = " + this.fase;
            }

            System.out.println(sql);
            int itensAfetados = acesso.executarUpdate(getTransacao(), sql);

            // Exactly one affected row is accepted. Otherwise an error is shown and the status is
            // kept, while the statement's effect stays in the transaction until a later save or
            // cancel.
            if (itensAfetados == 0) {
                Util.mensagemErro("Nenhum item inserido.");
                return modeloTeclas.getStatusTabela();
            } else if (itensAfetados > 1) {
                Util.mensagemErro("Múltiplos itens afetados.");
                return modeloTeclas.getStatusTabela();
            }
            // Atualiza Status Da Linha
            EddyTableModel.Row row = eddyModel.getRow(idx_edicao);

            // Resets the saved row and selects it again, so keyboard navigation continues from it.
            row.setRowEditable(false);
            row.setRowForeground(null);
            eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
            linhaEdicao = null;
            tblItem.addRowSelectionInterval(idx_edicao, idx_edicao);
            return StatusTabela.NAVEGACAO;

        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Returns REFERENCIA of the first item of this process with the given material, in the current
     * fase when fase is not 0. The id_fornecedor argument is replaced by the selected proponent.
     * With no proponent selected, no matching row or any error, the result is 0. The query runs
     * through acesso.createStatement() rather than getTransacao().
     */
    private double getValorReferencia(int id_fornecedor, int id_material) {
        String sql = "";
        double vl_referencia = 0;
        id_fornecedor = getIdFornecedor();
        
        if (id_fornecedor != -1) {
            sql = "select I.REFERENCIA from OBTANIX_PROCESSO_ITEM I\n"
                    + "left join OBTANIX_COTACAO C on C.ID_PROCESSO = I.ID_PROCESSO\n"
                    + "and C.ID_MODALIDADE = I.ID_MODALIDADE and C.ID_ORGAO = I.ID_ORGAO\n"
                    + "and C.ID_EXERCICIO = I.ID_EXERCICIO and C.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM \n"
                    + "and C.ID_FORNECEDOR = " + id_fornecedor + "\n"
                    + "where I.ID_PROCESSO = " + this.processo.getId_processo() + "\n"
                    + "and I.ID_MODALIDADE = " + this.processo.getId_modalidade() + "\n"
                    + "and I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and I.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "AND I.ID_MATERIAL = " + id_material
                    + (fase != 0 ? "\nand I.FASE = " + fase : "");
            try {
                ResultSet rs = acesso.createStatement().executeQuery(sql);
                if (rs.next()) {
                    vl_referencia = rs.getDouble("REFERENCIA");
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return vl_referencia;
    }

    /**
     * Reloads the table for the selected proponent, leaving it empty when none is selected. Every
     * item of the process is listed, left-joined with that proponent's quotes, so items without a
     * quote show 0 because getDouble returns 0 for SQL NULL. ordering 0 sorts by ORDEM and any
     * other value by DESCRICAO. chaveItem is cleared and refilled in the same order as the rows.
     */
    private void preencherTabela(int ordering) {

        eddyModel.clearRows();
        chaveItem.clear();

        int id_fornecedor = getIdFornecedor();
        
        if (id_fornecedor != -1) {
            String sql = "select I.QUANTIDADE, I.ID_MATERIAL, I.DESCRICAO, C.VL_UNITARIO, I.ID_PROCESSO_ITEM, \n"
                    + "I.ORDEM, C.MARCA, C.CLASSIFICACAO, I.REFERENCIA, C.FABRICANTE, C.ANVISA \n"
                    + "from OBTANIX_PROCESSO_ITEM I\n"
                    + "left join OBTANIX_COTACAO C on C.ID_PROCESSO = I.ID_PROCESSO\n"
                    + "and C.ID_MODALIDADE = I.ID_MODALIDADE and C.ID_ORGAO = I.ID_ORGAO\n"
                    + "and C.ID_EXERCICIO = I.ID_EXERCICIO and C.ID_PROCESSO_ITEM = I.ID_PROCESSO_ITEM \n"
                    + "and C.ID_FORNECEDOR = " + id_fornecedor + "\n"
                    + "where I.ID_PROCESSO = " + this.processo.getId_processo() + "\n"
                    + "and I.ID_MODALIDADE = " + this.processo.getId_modalidade() + "\n"
                    + "and I.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and I.ID_EXERCICIO = " + Global.exercicio
                    + (fase != 0 ? "\nand I.FASE = " + fase : "")
                    + "\norder by ";
            if (ordering == 0) {
                sql += "I.ORDEM";
            } else {
                sql += "I.DESCRICAO";
            }
            try {
                // Looked up after the rows are cleared. When it is -1, each reference color goes
                // to row cont, the row just added.
                int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
                ResultSet rs = getTransacao().createStatement().executeQuery(sql);
                int cont = 0, j = 1;
                while (rs.next()) {
                    EddyTableModel.Row r = eddyModel.addRow();
                    // Column 0 is a running number from 1 in query order, so in alphabetical order
                    // it no longer equals ORDEM.
                    r.setCellData(0, j++);
                    r.setCellData(1, Util.parseSqlToBrFloat(rs.getDouble(1)));
                    String material = "";
                    if (rs.getObject(2) != null) {
                        material = Util.mascarar("###.####", rs.getString(2));
                    }
                    r.setCellData(2, material);
                    r.setCellData(3, rs.getString(3));
                    // Unit price and Total get 0.00005 added before truncarValor with four places.
                    // Quantity 2 and price 1.25 give 2.5 + 0.00005, which four places keep as
                    // 2.5000.
                    r.setCellData(4, Util.parseSqlToBrFloat(Util.truncarValor(rs.getDouble(4) + 0.00005, 4)));
                    r.setCellData(5, Util.parseSqlToBrFloat(Util.truncarValor(rs.getDouble(1) * rs.getDouble(4) + 0.00005, 4)));
                    r.setCellData(6, rs.getString(7));
                    if (saude) {
                        r.setCellData(7, rs.getString("FABRICANTE"));
                        r.setCellData(8, rs.getString("ANVISA"));
                    }
                    chaveItem.add(rs.getInt(5));
                    // Overwritten per row, so it ends with the last item's reference.
                    this.vl_referencia = Util.extrairDouble(rs.getDouble("REFERENCIA"));
                    if (Global.ValidarPropostaEscritaCheck) {
                        if (rs.getDouble("REFERENCIA") > 0) {
                            if (rs.getDouble(4) > rs.getDouble("REFERENCIA")) {
                                if (idx_edicao != -1) {
                                    this.eddyModel.getRow(idx_edicao).setRowBackground(Color.RED);
                                } else {
                                    this.eddyModel.getRow(cont).setRowBackground(Color.RED);
                                }

                            } else {
                                if (idx_edicao != -1) {
                                    this.eddyModel.getRow(idx_edicao).setRowBackground(Color.WHITE);
                                } else {
                                    this.eddyModel.getRow(cont).setRowBackground(Color.WHITE);
                                }

                            }
                        }
                    }
                    cont++;
                    
                    // Each row costs one extra query to check desclassification, and matching rows
                    // are drawn in red.
                    if (Funcao.verificaItemDesclassificado(getTransacao(), this.processo.getId_processo(), this.processo.getId_modalidade(), Global.Orgao.id, Global.exercicio, rs.getInt(5), id_fornecedor)) {
                        r.setRowForeground(new Color(255, 0, 0));
                    }
                }

                rs.getStatement().close();
                eddyModel.fireTableDataChanged();
            } catch (SQLException ex) {
                throw new RuntimeException(ex);
            }
        }
    }

    private StatusTabela removerItem() {
        return StatusTabela.NAVEGACAO;
    }

    /**
     * Builds tblItem, its model and the ModeloTeclas handler. Column indexes 0 to 6 (Item,
     * Quantidade, Cód. material, Descrição, unit value, Total, Marca), plus 7 and 8 for saude, are
     * used by number across the class, so adding or moving a column shifts them all. saude and
     * taxa must already be known.
     */
    private void iniciarTabela() {
        tblItem = new JTable();
        eddyModel = new EddyTableModel() {
            @Override
            public void setValueAt(Object object, int lin, int col) {
                // Keeps Total equal to Quantidade times the unit value when a cell is set through
                // the model. A new quantity recomputes Total, and a new unit value recomputes
                // Total with 0.00005 added. A new Total recomputes the unit value as Total divided
                // by quantity: Total 10 with quantity 4 gives 2.5 + 0.00005, kept as 2.5000. The
                // typed value is stored last by the base setValueAt.
                if (col == 1) {
                    double qtde = Util.parseBrStrToDouble(Util.extrairStr(object));
                    double vlunitario = Util.parseBrStrToDouble(Util.extrairStr(this.getCellAt(lin, 4).getData()));
                    this.getCellAt(lin, 5).setData(Util.parseSqlToBrFloat(Util.truncarValor(qtde * vlunitario, 4)));
                    eddyModel.fireTableCellUpdated(lin, 5);
                } else if (col == 4) {
                    double vlunitario = Util.parseBrStrToDouble(Util.extrairStr(object));
                    double qtde = Util.parseBrStrToDouble(Util.extrairStr(this.getCellAt(lin, 1).getData()));
                    this.getCellAt(lin, 5).setData(Util.parseSqlToBrFloat(Util.truncarValor((qtde * vlunitario) + 0.00005, 4)));
                    eddyModel.fireTableCellUpdated(lin, 5);
                } else if (col == 5) {
                    double vltotal = Util.parseBrStrToDouble(Util.extrairStr(object));
                    double qtde = Util.parseBrStrToDouble(Util.extrairStr(this.getCellAt(lin, 1).getData()));
                    this.getCellAt(lin, 4).setData(Util.parseSqlToBrFloat(Util.truncarValor((vltotal / qtde) + 0.00005, 4)));
                    eddyModel.fireTableCellUpdated(lin, 4);
                }
                super.setValueAt(object, lin, col);
            }
        };
        tblItem.setFont(new Font("Dialog", Font.PLAIN, 11));
        scrlItem.setViewportView(tblItem);

        edtValor = new EddyNumericField();
        edtValor.setMaximumFractionDigits(4);
        edtValor.setFont(new Font("Dialog", Font.PLAIN, 11));

        EddyTableModel.Column c = new EddyTableModel.Column();
        c.setColumn("Item");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(2);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Quantidade");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(2);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Cód. material");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(12);
        eddyModel.addColumn(c);

        c = new EddyTableModel.Column();
        c.setColumn("Descrição");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(12);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        if (isTaxa()) {
            c.setColumn("Percentual(%)");
        } else {
            c.setColumn("Valor unitário");
        }
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(2);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Total");
        c.setAlign(SwingConstants.RIGHT);
        c.setDataType(2);
        eddyModel.addColumn(c);
        c = new EddyTableModel.Column();
        c.setColumn("Marca");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(12);
        eddyModel.addColumn(c);
        if (saude) {
            c = new EddyTableModel.Column();
            c.setColumn("Fabricante");
            c.setAlign(SwingConstants.LEFT);
            c.setDataType(12);
            eddyModel.addColumn(c);

            c = new EddyTableModel.Column();
            c.setColumn("ANVISA");
            c.setAlign(SwingConstants.LEFT);
            c.setDataType(12);
            eddyModel.addColumn(c);
        }

        tblItem.setModel(eddyModel);

        tblItem.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtValor));
        // The unit value column edits in a plain text field that needs two clicks to start.
        DefaultCellEditor channelCellEditor = new DefaultCellEditor(new JTextField());
        channelCellEditor.setClickCountToStart(2);
        tblItem.getColumnModel().getColumn(4).setCellEditor(channelCellEditor);

        // Diminuir Tamanho das celulas
        if (saude) {
            // One width per model column: nine entries with saude, seven without. The arrays must
            // grow with the columns, or the loop goes out of bounds.
            int[] tamanhoColunas = new int[]{10, 40, 40, 180, 40, 40, 70, 70, 70};
            for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
                tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
                tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            }
        } else {
            int[] tamanhoColunas = new int[]{10, 40, 40, 180, 40, 40, 70};
            for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
                tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
                tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            }
        }

        // removeColumn only hides Total from the view; the model keeps column 5 and still computes
        // it. Later view columns shift left by one, while the model indexes stay the same.
        if (isTaxa()) {
            tblItem.removeColumn(tblItem.getColumnModel().getColumn(5));
        }

        tblItem.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                // Enter and Down save a row only when its edit was started by double-click. They
                // then keep the selection on the unit value column of the current row.
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    int idx = tblItem.getSelectedRow();

                    tblItem.setRowSelectionInterval(idx, idx);

                    if (alteracao_duplo_click) {
                        modeloTeclas.setStatusTabela(salvarItem());
                        alteracao_duplo_click = false;
                    }
                    tblItem.setColumnSelectionInterval(4, 4);
                    tblItem.setRowSelectionInterval(tblItem.getSelectedRow(), tblItem.getSelectedRow());

                    // Funcionalidade de navegar com setas
                } else if (evt.getKeyCode() == KeyEvent.VK_DOWN) {
                    if (alteracao_duplo_click) {
                        modeloTeclas.setStatusTabela(salvarItem());
                        alteracao_duplo_click = false;
                        tblItem.setColumnSelectionInterval(4, 4);
                        tblItem.setRowSelectionInterval(tblItem.getSelectedRow(), tblItem.getSelectedRow());
                    }

                }
            }
        });

        tblItem.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                // A double-click outside ALTERACAO starts editing the clicked row and flags it as
                // a double-click edit for the key handler. It then moves the selection to the unit
                // value column.
                if (e.getClickCount() == 2 || e.getClickCount() == 4) {
                    if (modeloTeclas.getStatusTabela() != StatusTabela.ALTERACAO) {
                        modeloTeclas.setStatusTabela(alterarItem());
                        alteracao_duplo_click = true;
                        tblItem.setColumnSelectionInterval(4, 4);
                        tblItem.setRowSelectionInterval(tblItem.getSelectedRow(), tblItem.getSelectedRow());
                    }
                }
            }
        });
        // Connects the ModeloTeclas actions to this form's item methods.
        modeloTeclas = new ModeloTeclas() {
            public StatusTabela inserir() {

                return inserirItem();
            }

            @Override
            public StatusTabela salvar() {
                StatusTabela status = salvarItem();
                return status;
            }

            public StatusTabela cancelar() {
                return cancelarItem();
            }

            public StatusTabela remover() {
                return removerItem();
            }

            @Override
            public StatusTabela alterar() {
                return alterarItem();
            }

            @Override
            public void setStatusTabela(StatusTabela statusTabela) {
                // Only a change of status touches the links. INSERCAO and ALTERACAO enable Salvar
                // and Cancelar and disable Alterar; NAVEGACAO does the reverse.
                // btnSalvarFecharActionPerformed reads lblSalvar to know whether a row is pending.
                if (statusTabela != getStatusTabela()) {
                    switch (statusTabela) {
                        case INSERCAO:
                        case ALTERACAO:
                            lblAlterar.setEnabled(false);
                            lblCancelar.setEnabled(true);
                            lblSalvar.setEnabled(true);
                            break;
                        case NAVEGACAO:
                            lblAlterar.setEnabled(true);
                            lblCancelar.setEnabled(false);
                            lblSalvar.setEnabled(false);
                            break;
                    }
                    super.setStatusTabela(statusTabela);
                }

            }

        };
        modeloTeclas.instalar(tblItem);
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * @return the taxa
     */
    public boolean isTaxa() {
        return taxa;
    }

    /**
     * Reads TIPO_OBTANIX for the current process through the given connection and sets taxa when
     * it is 5; nothing here sets it back to false. It needs processo to be set and must run before
     * iniciarTabela, which reads isTaxa. Errors are printed and reported in a message, leaving
     * taxa unchanged.
     */
    public void setTaxa(Connection transacaoProcesso) {
        String sql = "SELECT TIPO_OBTANIX FROM OBTANIX_PROCESSO WHERE ID_PROCESSO = " + this.processo.getId_processo()
                + "    AND ID_MODALIDADE = " + this.processo.getId_modalidade()
                + "    AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id)
                + "    AND ID_EXERCICIO = " + Global.exercicio;
        try {
            ResultSet qry = transacaoProcesso.createStatement().executeQuery(sql);
            if (qry.next() && qry.getInt("TIPO_OBTANIX") == 5) {
                taxa = true;
            }
            qry.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            Util.mensagemErro("Erro ao verificar tipo da licitação indicado");
        }
    }

    /**
     * Prepares for another process after Salvar & Novo. It ends any cell edit, clears pnlCentro,
     * re-enables the search and empties the proponents. processo stays null until a process is
     * picked, and podeSalvarItem refuses saves in the meantime.
     */
    private void novoRegistro() {

        try {
            tblItem.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }

        Util.limparCampos(pnlCentro);
        lblBuscarProcesso.setEnabled(true);
        txtProponente.removeAllItems();
        processo = null;
        buscarProcesso();
    }

    /**
     * True only when the first OBTANIX_CONFIGURACAO row has UTILIZAR_BPS equal to S. A missing row
     * gives false. A null value throws inside the try and is reported as an error, which also
     * gives false.
     */
    private boolean isParametroBPSMarcado() {
        try {
            String sql = "SELECT UTILIZAR_BPS FROM OBTANIX_CONFIGURACAO";
            ResultSet rs = acesso.getQuery(sql);
            if (rs.next()) {
                if (rs.getString("UTILIZAR_BPS").equals("S")) {
                    return true;
                }
            }
            rs.close();
        } catch (Exception ex) {
            Util.mensagemErro("Erro ao verificar parâmetro de BPS");
            ex.printStackTrace();
        }
        return false;
    }
}
