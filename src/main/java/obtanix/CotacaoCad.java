/*
 * Edits price quotations for one purchasing process, keeping one list of priced items per
 * supplier, inside the transaction supplied by ModeloCadastro. Opening the screen loads the
 * process header, the process items as a template without prices, and every supplier already
 * quoted, with its items, into the itens_fornecedores map. Clicking a supplier row shows that
 * supplier's items in the item grid, where only the unit price can be typed; saving a row copies
 * the whole grid back into the map under the selected supplier. Salvar & Fechar writes every map
 * entry to OBTANIX_COTACAO_AUDESP and commits, while Cancelar rolls the transaction back,
 * including supplier deletions done on screen.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class CotacaoCad extends ModeloCadastro {

    /**
     * Invoked by fechar after the screen closes, whether it closed by commit or by rollback; it
     * may be null, in which case nothing is notified.
     */
    private Callback callback;
    
    private Acesso acesso;
    
    /**
     * Carries id_processo and id_modalidade, set once in iniciarCadastro from the primary key;
     * every query in this class filters by them together with Global.Orgao.id and
     * Global.exercicio.
     */
    private DlgBuscaProcesso.Processo processo;
    
    /**
     * Created in iniciarTabela, not in initComponents, and placed into scrlItem there; it shows
     * the items of one supplier at a time.
     */
    private JTable tblItem;
    
    /**
     * Cell editors of the item grid; all except edtValorUnitario are set non-editable, so during
     * an edit only the unit price column accepts typing.
     */
    private EddyFormattedTextField edtCodMaterial;
    
    private EddyNumericField edtQuantidade;
    
    private JTextField edtMaterial;
    
    private EddyNumericField edtValorUnitario;
    
    /**
     * Model of tblItem with four string columns: material code, description, quantity and unit
     * price. Its rows are a working copy; itens_fornecedores is what actually gets saved.
     */
    private EddyTableModel eddyModel;
    
    /**
     * The model installed on tblFornecedor in initComponents and cast back in
     * iniciarTabelaFornecedor; column 0 holds the supplier code used as key in itens_fornecedores.
     */
    private EddyTableModel mdlFornecedor;
    
    /**
     * Drives the edit cycle of tblItem through alterarItem, salvarItem and cancelarItem, and
     * toggles the Alterar, Salvar and Cancelar labels through its setStatusTabela override.
     */
    private ModeloTeclas modeloTeclas;
    
    /**
     * Row currently being edited; null means no edit is pending, which
     * btnSalvarFecharActionPerformed relies on to tell whether the pending row was accepted.
     */
    private EddyTableModel.Row linhaEdicao;
    
    /**
     * Snapshot of linhaEdicao's cell values, taken in alterarItem so cancelarItem can put them
     * back.
     */
    private EddyTableModel.Row linhaAntiga;
    
    /**
     * Set by both buscarFornecedor overloads; while false, leaving txtCodFornecedor clears both
     * supplier fields so no unmatched code stays typed in.
     */
    private boolean fornecedor_encontrado = false;
    
    /**
     * Maps a supplier code string to its items. Filled from the database at startup, by
     * inserirFornecedor and by salvarItem; it is the only source salvarRegistro writes from, so
     * grid edits reach the database only after salvarItem copies them here.
     */
    private HashMap<String, List<Item>> itens_fornecedores = new HashMap();
    
    /**
     * The process items without unit prices, loaded once by preencherTabela; inserirFornecedor
     * copies them as the starting list of each newly added supplier.
     */
    private List<Item> itens_memorial = new ArrayList();
    
    /**
     * Code of the supplier last clicked in tblFornecedor; salvarItem stores the grid under this
     * key and leaves the map untouched while it is null.
     */
    private String id_fornecedor;
    
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JScrollPane jScrollPane8;
    private JSeparator jSeparator5;
    public EddyLinkLabel lblAlterar;
    private EddyLinkLabel lblBuscarFornecedor1;
    private EddyLinkLabel lblBuscarFornecedor2;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblRemoverIndice;
    public EddyLinkLabel lblSalvar;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JScrollPane scrlItem;
    private JTable tblFornecedor;
    private JTextField txtCodFornecedor;
    private JTextField txtCodigo;
    private JTextField txtFornecedor;
    private JTextField txtModalidade;
    private JTextField txtObjeto;
    
    /**
     * Builds the Swing widgets, wires each listener to its handler method and lays out two panels:
     * pnlCentro with the process header, supplier search, supplier table, item grid and edit
     * labels, and pnlBaixo with the two closing buttons. The item table itself is put into
     * scrlItem later by iniciarTabela.
     */
    private void initComponents() {
        pnlCentro = new JPanel();
        jLabel3 = new JLabel();
        txtCodigo = new JTextField();
        scrlItem = new JScrollPane();
        txtObjeto = new JTextField();
        jLabel4 = new JLabel();
        txtModalidade = new JTextField();
        lblAlterar = new EddyLinkLabel();
        lblSalvar = new EddyLinkLabel();
        lblCancelar = new EddyLinkLabel();
        txtFornecedor = new JTextField();
        jLabel5 = new JLabel();
        lblBuscarFornecedor1 = new EddyLinkLabel();
        txtCodFornecedor = new JTextField();
        jScrollPane8 = new JScrollPane();
        tblFornecedor = new JTable();
        lblRemoverIndice = new EddyLinkLabel();
        lblBuscarFornecedor2 = new EddyLinkLabel();
        pnlBaixo = new JPanel();
        jSeparator5 = new JSeparator();
        btnSalvarFechar = new JButton();
        btnCancelar = new JButton();
        
        addFocusListener(new FocusAdapter() {
            @Override
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });
        setLayout(new BorderLayout());
        
        pnlCentro.setBackground(new Color(255, 255, 255));
        
        jLabel3.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setText("Nº. Processo:");
        
        txtCodigo.setEditable(false);
        txtCodigo.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtCodigo.setName("");
        
        txtCodigo.setPreferredSize(new Dimension(128, 21));
        
        scrlItem.setBackground(new Color(250, 250, 250));
        scrlItem.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                scrlItemMouseClicked(evt);
            }
        });
        
        scrlItem.addKeyListener(new KeyAdapter() {
            @Override
            public void keyTyped(KeyEvent evt) {
                scrlItemKeyTyped(evt);
            }
        });
        
        txtObjeto.setEditable(false);
        txtObjeto.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtObjeto.setName("");
        
        txtObjeto.setPreferredSize(new Dimension(128, 21));
        
        jLabel4.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setText("Modalidade:");
        
        txtModalidade.setEditable(false);
        txtModalidade.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtModalidade.setName("");
        
        txtModalidade.setPreferredSize(new Dimension(128, 21));
        
        lblAlterar.setBackground(new Color(255, 255, 255));
        lblAlterar.setIcon(new ImageIcon(getClass().getResource("/img/alterar_16.png")));
        lblAlterar.setText("Alterar");
        lblAlterar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblAlterar.setName("");
        lblAlterar.setOpaque(false);
        lblAlterar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblAlterarMouseClicked(evt);
            }
        });
        
        lblSalvar.setBackground(new Color(255, 255, 255));
        lblSalvar.setIcon(new ImageIcon(getClass().getResource("/img/salvar_16.png")));
        lblSalvar.setText("Salvar");
        lblSalvar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblSalvar.setName("");
        lblSalvar.setOpaque(false);
        lblSalvar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblSalvarMouseClicked(evt);
            }
        });
        
        lblCancelar.setBackground(new Color(255, 255, 255));
        lblCancelar.setIcon(new ImageIcon(getClass().getResource("/img/cancelar_16.png")));
        lblCancelar.setText("Cancelar");
        lblCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        lblCancelar.setName("");
        lblCancelar.setOpaque(false);
        lblCancelar.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblCancelarMouseClicked(evt);
            }
        });
        
        txtFornecedor.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtFornecedor.setName("");
        
        txtFornecedor.setPreferredSize(new Dimension(128, 21));
        txtFornecedor.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtFornecedorFocusLost(evt);
            }
        });
        
        jLabel5.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setText("Fornecedor:");
        
        lblBuscarFornecedor1.setIcon(new ImageIcon(getClass().getResource("/img/lupa_16.png")));
        lblBuscarFornecedor1.setOpaque(false);
        lblBuscarFornecedor1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblBuscarFornecedor1MouseClicked(evt);
            }
        });
        
        txtCodFornecedor.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtCodFornecedor.setName("");
        
        txtCodFornecedor.setPreferredSize(new Dimension(128, 21));
        txtCodFornecedor.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                txtCodFornecedorFocusLost(evt);
            }
        });
        
        txtCodFornecedor.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent evt) {
                txtCodFornecedorKeyReleased(evt);
            }
        });
        
        jScrollPane8.setBackground(new Color(255, 255, 255));
        
        // iniciarTabelaFornecedor casts this model back to EddyTableModel, so installing a
        // different model type here would break that cast.
        tblFornecedor.setModel(new EddyTableModel());
        tblFornecedor.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                tblFornecedorMouseClicked(evt);
            }
        });
        
        jScrollPane8.setViewportView(tblFornecedor);
        
        lblRemoverIndice.setBackground(new Color(255, 255, 255));
        lblRemoverIndice.setIcon(new ImageIcon(getClass().getResource("/img/excluir_16.png")));
        lblRemoverIndice.setText("Remover");
        lblRemoverIndice.setFont(new Font("Dialog", 0, 11));
        lblRemoverIndice.setName("");
        lblRemoverIndice.setOpaque(false);
        lblRemoverIndice.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblRemoverIndiceMouseClicked(evt);
            }
        });
        
        lblBuscarFornecedor2.setIcon(new ImageIcon(getClass().getResource("/img/adicionar_16.png")));
        lblBuscarFornecedor2.setOpaque(false);
        lblBuscarFornecedor2.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                lblBuscarFornecedor2MouseClicked(evt);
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
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCentroLayout.createSequentialGroup()
                                .add(lblAlterar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblSalvar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(lblCancelar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                            .add(lblRemoverIndice, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                        .addContainerGap(-1, Short.MAX_VALUE))
                    .add(2, pnlCentroLayout.createSequentialGroup()
                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(1, jScrollPane8)
                            .add(1, scrlItem)
                            .add(1, pnlCentroLayout.createSequentialGroup()
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(pnlCentroLayout.createParallelGroup(GroupLayout.TRAILING)
                                            .add(jLabel3)
                                            .add(jLabel4))
                                        .add(6, 6, 6))
                                    .add(2, pnlCentroLayout.createSequentialGroup()
                                        .add(jLabel5)
                                        .addPreferredGap(LayoutStyle.RELATED)))
                                .add(pnlCentroLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(txtCodigo, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtObjeto, GroupLayout.DEFAULT_SIZE, 573, Short.MAX_VALUE))
                                    .add(txtModalidade, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                                    .add(pnlCentroLayout.createSequentialGroup()
                                        .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(txtFornecedor, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
                                        .addPreferredGap(LayoutStyle.UNRELATED)
                                        .add(lblBuscarFornecedor1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(lblBuscarFornecedor2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))))
                        .add(35, 35, 35))))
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
                        .add(txtFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                        .add(jLabel5)
                        .add(txtCodFornecedor, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                    .add(lblBuscarFornecedor1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(lblBuscarFornecedor2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(jScrollPane8, GroupLayout.PREFERRED_SIZE, 89, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblRemoverIndice, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(scrlItem, GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCentroLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(lblAlterar, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                    .add(lblSalvar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .add(lblCancelar, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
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
        
        GroupLayout pnlBaixoLayout = new GroupLayout(pnlBaixo);
        pnlBaixo.setLayout(pnlBaixoLayout);
        pnlBaixoLayout.setHorizontalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator5, GroupLayout.DEFAULT_SIZE, 787, Short.MAX_VALUE)
            .add(pnlBaixoLayout.createSequentialGroup()
                .addContainerGap()
                .add(btnSalvarFechar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        
        pnlBaixoLayout.setVerticalGroup(
            pnlBaixoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlBaixoLayout.createSequentialGroup()
                .add(jSeparator5, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlBaixoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnSalvarFechar)
                    .add(btnCancelar))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        add(pnlBaixo, BorderLayout.SOUTH);
    }
    
    private void scrlItemKeyTyped(KeyEvent evt) {
    }
    
    private void scrlItemMouseClicked(MouseEvent evt) {
    }
    
    private void lblCancelarMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarCancelar();
    }
    
    private void lblSalvarMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarSalvar();
    }
    
    private void lblAlterarMouseClicked(MouseEvent evt) {
        modeloTeclas.invocarAlterar();
    }
    
    /**
     * Focus arriving on the panel is handed to the read-only process number field.
     */
    private void formFocusGained(FocusEvent evt) {
        txtCodigo.requestFocus();
    }
    
    private void btnCancelarActionPerformed(ActionEvent evt) {
        cancelar();
    }
    
    /**
     * When lblSalvar is enabled an item edit is open, so it is saved through modeloTeclas first;
     * if linhaEdicao is still set afterwards the pending row was not accepted, and the method
     * stops without writing or closing. Otherwise every supplier's items are written, committed
     * and the screen closes.
     */
    private void btnSalvarFecharActionPerformed(ActionEvent evt) {
        if (lblSalvar.isEnabled()) {
            modeloTeclas.invocarSalvar();
            if (linhaEdicao != null) {
                return;
            }
        }
        salvarRegistro();
    }
    
    private void lblBuscarFornecedor1MouseClicked(MouseEvent evt) {
        buscarFornecedor("");
    }
    
    /**
     * Searching by the typed name on focus loss either fills both supplier fields or clears them,
     * through buscarFornecedor(String).
     */
    private void txtFornecedorFocusLost(FocusEvent evt) {
        buscarFornecedor(txtFornecedor.getText());
    }
    
    /**
     * Unless the last lookup matched, leaving the code field wipes code and name, so
     * inserirFornecedor's non-blank check then refuses the entry.
     */
    private void txtCodFornecedorFocusLost(FocusEvent evt) {
        if (!fornecedor_encontrado) {
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }
    
    /**
     * Looks up the name on every key release while the text parses as an integer; typing "12"
     * digit by digit looks up "1" and then "12", and fornecedor_encontrado ends with the result
     * for "12". Non-numeric text clears the name but leaves fornecedor_encontrado as it was.
     */
    private void txtCodFornecedorKeyReleased(KeyEvent evt) {
        if (Util.isInteger(txtCodFornecedor.getText())) {
            txtFornecedor.setText(buscarFornecedor(Integer.parseInt(txtCodFornecedor.getText())));
        } else {
            txtFornecedor.setText("");
        }
    }
    
    private void lblRemoverIndiceMouseClicked(MouseEvent evt) {
        removerFornecedor();
    }
    
    private void lblBuscarFornecedor2MouseClicked(MouseEvent evt) {
        inserirFornecedor();
    }
    
    /**
     * Selecting a supplier row makes its code the current id_fornecedor and loads that supplier's
     * items into the grid; a click that selects no row changes nothing.
     */
    private void tblFornecedorMouseClicked(MouseEvent evt) {
        try {
            if (tblFornecedor.getSelectedRow() != -1) {
                id_fornecedor = mdlFornecedor.getCellAt(tblFornecedor.getSelectedRow(), 0).getData().toString();
                preencherTabelaComFornecedor(id_fornecedor);
            }
        } catch (Exception e) {
        }
    }
    
    /**
     * initComponents must run before iniciarCadastro, because iniciarCadastro uses pnlCentro,
     * scrlItem and tblFornecedor.
     */
    public CotacaoCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;
        initComponents();
        iniciarCadastro(valorChavePrimaria);
    }
    
    /**
     * Fills the three read-only header fields from the first matching row; the modality appears as
     * its id and its name joined by " - " in the query. If no row matches, the fields stay as they
     * were. The ResultSet is released by closing its Statement.
     */
    private void exibirProcesso(DlgBuscaProcesso.Processo processo) {
        String sql = "select P.PROCESSO, P.OBJETO, P.ID_MODALIDADE || ' - ' || \n"
                + "M.NOME, P.APLICAR_LEI, P.OBJETO_LOTE, P.QUANTIDADE_LOTE, \n"
                + "P.UNIDADE_MEDIDA, P.TIPO_EXECUCAO\n"
                + "from OBTANIX_PROCESSO P\n"
                + "inner join OBTANIX_MODALIDADE M on M.ID_MODALIDADE = P.ID_MODALIDADE\n"
                + "where P.ID_PROCESSO = " + processo.getId_processo() + "\n"
                + "and P.ID_MODALIDADE = " + processo.getId_modalidade();
        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            if (rs.next()) {
                txtCodigo.setText(rs.getString(1));
                txtObjeto.setText(rs.getString(2));
                txtModalidade.setText(rs.getString(3));
            }
            rs.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * The key columns are added in the order id_processo, id_modalidade, id_exercicio, id_orgao,
     * so valorChavePrimaria must follow that order: getValor()[0] becomes the process id and
     * getValor()[1] is parsed as the integer modality, throwing NumberFormatException if it is not
     * numeric.
     */
    private void iniciarCadastro(String[] valorChavePrimaria) {
        super.setTabela("obtanix_processo");
        super.getChavePrimaria().addCampo("id_processo", Types.VARCHAR, null);
        super.getChavePrimaria().addCampo("id_modalidade", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("id_exercicio", Types.INTEGER, null);
        super.getChavePrimaria().addCampo("id_orgao", Types.VARCHAR, null);
        super.setValor(valorChavePrimaria);
        
        super.addContainer(pnlCentro);
        
        super.preencherCampos(true);
        
        // Order matters: exibirProcesso and all later queries need processo; iniciarTabela creates
        // eddyModel, which preencherTabela clears; iniciarTabelaFornecedor comes last and loads
        // the saved quotations into itens_fornecedores.
        processo = new DlgBuscaProcesso.Processo();
        processo.setId_modalidade(Integer.parseInt(getValor()[1]));
        processo.setId_processo(getValor()[0]);
        exibirProcesso(processo);
        iniciarTabela();
        preencherTabela();
        iniciarTabelaFornecedor();
    }
    
    /**
     * Delegates to Funcao.buscarFornecedor with the organ id and the given name filter, empty when
     * called from the magnifier label; a non-null result supplies the code at index 0 and the name
     * at index 1, a null result clears both fields.
     */
    private void buscarFornecedor(String nome) {
        String[] fornecedor = Funcao.buscarFornecedor(acesso, Global.Orgao.id, nome, "Fornecedores similares", false);
        if (fornecedor != null) {
            fornecedor_encontrado = true;
            txtCodFornecedor.setText(fornecedor[0]);
            txtFornecedor.setText(fornecedor[1]);
        } else {
            fornecedor_encontrado = false;
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
        }
    }
    
    /**
     * Returns the supplier name for the code, or an empty string when Funcao.buscarNomeFornecedor
     * returns null, recording the outcome in fornecedor_encontrado.
     */
    private String buscarFornecedor(int id_fornecedor) {
        String saida = Funcao.buscarNomeFornecedor(acesso, Global.Orgao.id, id_fornecedor);
        if (saida != null) {
            fornecedor_encontrado = true;
            return saida;
        } else {
            fornecedor_encontrado = false;
            return "";
        }
    }
    
    /**
     * Rolling back discards everything done in this transaction, including rows deleted by
     * removerFornecedor, before the screen closes; a failing rollback is rethrown unchecked and
     * fechar is not reached.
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
     * Closes through the superclass first and only then notifies the callback, if one was set.
     */
    @Override
    public void fechar() {
        super.fechar();
        if (getCallback() != null) {
            getCallback().acao();
        }
    }
    
    /**
     * Upserts each item of each supplier in itens_fornecedores into OBTANIX_COTACAO_AUDESP,
     * matching on process, modality, organ, exercise, supplier and material code, then commits
     * once and closes. Any failure is rethrown unchecked before the commit, so nothing from this
     * pass is committed and the screen stays open.
     */
    private void salvarRegistro() {
        try {
            // New ids come from one gerarChave call and are then counted locally: if it returns
            // 50, id_cotacao starts at 49 and the pre-increment in the insert gives 50, 51, 52 to
            // successive new rows. Updated rows consume no id.
            int id_cotacao = acesso.gerarChave("OBTANIX_COTACAO_AUDESP", "ID_COTACAO", "") - 1;
            for (Map.Entry entrySet : itens_fornecedores.entrySet()) {
                // Keys are supplier code strings; Util.extrairInteiro turns each into the integer
                // compared with ID_FORNECEDOR.
                String fornecedor = entrySet.getKey().toString();
                List<Item> itens = itens_fornecedores.get(fornecedor);
                for (Item item : itens) {
                    try {
                        Statement s;
                        String sql;
                        s = getTransacao().createStatement();
                        sql = "select c.ID_COTACAO from OBTANIX_COTACAO_AUDESP C\n"
                                + "where c.ID_PROCESSO = " + processo.getId_processo() + "\n"
                                + "and c.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                                + "and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                + "and c.ID_EXERCICIO = " + Global.exercicio + "\n"
                                + "and c.ID_FORNECEDOR = " + Util.extrairInteiro(fornecedor) + "\n"
                                + "and c.ID_MATERIAL = " + Util.quotarStr(item.getCodigoMaterial());
                        ResultSet qry = getTransacao().createStatement().executeQuery(sql);
                        // An existing row for this supplier and material is updated in place, so
                        // saving twice does not duplicate quotations.
                        if (qry.next()) {
                            // Quantity and unit price are held in Item as display strings and are
                            // converted back with Util.brToJavaFloat before being placed into the
                            // SQL.
                            sql = "update OBTANIX_COTACAO_AUDESP set \n"
                                    + "ID_MATERIAL = " + Util.quotarStr(item.getCodigoMaterial()) + ", "
                                    + "\nDESCRICAO = " + Util.quotarStr(item.getDescricaoMaterial()) + ", "
                                    + "\nQUANTIDADE = " + Util.brToJavaFloat(item.getQuantidade()) + ", "
                                    + "\nVALOR_UNITARIO = " + Util.brToJavaFloat(item.getValorUnitario()) + "\n"
                                    + "where ID_PROCESSO = " + processo.getId_processo() + "\n"
                                    + "and ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                                    + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                                    + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                                    + "and ID_FORNECEDOR = " + Util.extrairInteiro(fornecedor) + "\n"
                                    + "and ID_MATERIAL = " + Util.quotarStr(item.getCodigoMaterial());
                            s.executeUpdate(sql);
                        } else {
                            sql = "insert into OBTANIX_COTACAO_AUDESP (ID_COTACAO, ID_PROCESSO, ID_MODALIDADE,\n"
                                    + "ID_ORGAO, ID_EXERCICIO, ID_FORNECEDOR, ID_MATERIAL, DESCRICAO, \n"
                                    + "QUANTIDADE, VALOR_UNITARIO) values(" + ++id_cotacao + ", "
                                    + processo.getId_processo() + ", "
                                    + processo.getId_modalidade() + ", "
                                    + Util.quotarStr(Global.Orgao.id) + ", "
                                    + Global.exercicio + ", "
                                    + Util.extrairInteiro(fornecedor) + ", "
                                    + Util.quotarStr(item.getCodigoMaterial()) + ", "
                                    + Util.quotarStr(item.getDescricaoMaterial()) + ", "
                                    + Util.brToJavaFloat(item.getQuantidade()) + ", "
                                    + Util.brToJavaFloat(item.getValorUnitario()) + ")";
                            s.executeUpdate(sql);
                        }
                        // Closes the statement behind the lookup query before the next item is
                        // processed.
                        qry.getStatement().close();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            getTransacao().commit();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
        fechar();
    }
    
    /**
     * Starts editing the selected item row: snapshots its values into linhaAntiga, colors it with
     * CorTabela.CorAlteracao, makes every cell editable except column 0, and returns ALTERACAO.
     * With no selection it warns and returns the current status unchanged.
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
            // When the selected column is the unit price, that cell is emptied so a new price can
            // be typed straight away; on any other column the old price stays.
            if (tblItem.getSelectedColumn() == 3) {
                linhaEdicao.setCellData(tblItem.getSelectedColumn(), "");
            }
            linhaEdicao.setRowEditable(true);
            linhaEdicao.getCell(0).setEditable(false);
            eddyModel.fireTableRowsUpdated(i, i);
            return StatusTabela.ALTERACAO;
        }
        Util.mensagemAlerta("Selecione um item!");
        return modeloTeclas.getStatusTabela();
    }
    
    /**
     * Copies the snapshot back cell by cell; linhaAntiga has as many cells as linhaEdicao because
     * alterarItem built it from linhaEdicao's cell count.
     */
    private void desfazerEdicaoLinha() {
        for (int i = 0; i < linhaAntiga.getCellCount(); i++) {
            linhaEdicao.setCellData(i, linhaAntiga.getCell(i).getData());
        }
    }
    
    /**
     * Ends a pending edit and always returns NAVEGACAO. In ALTERACAO the old values are restored
     * and the row styling reset; in any other status the row is removed from the grid. Without a
     * pending edit it only returns NAVEGACAO.
     */
    private StatusTabela cancelarItem() {
        if (linhaEdicao != null) {
            // Negative indices start no new edit, but JTable first stops the active cell editor,
            // so the restore below has the last word over whatever was typed.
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
     * A row may be saved only with a non-empty quantity (column 2) and unit price (column 3); each
     * failure shows its own warning and the row stays in edit.
     */
    private boolean podeSalvarItem() {
        if (Util.extrairStr(linhaEdicao.getCell(2).getData()).equals("")) {
            Util.mensagemAlerta("Informe a quantidade!");
            return false;
        }
        if (Util.extrairStr(linhaEdicao.getCell(3).getData()).equals("")) {
            Util.mensagemAlerta("Informe o valor unitário");
            return false;
        }
        return true;
    }
    
    /**
     * Stopping the cell editor first pushes the typed price into the model so podeSalvarItem sees
     * it; when no editor is active the call throws and the exception is ignored.
     */
    private StatusTabela salvarItem() {
        try {
            tblItem.getCellEditor().stopCellEditing();
        } catch (Exception e) {
        }
        if (!podeSalvarItem()) {
            return modeloTeclas.getStatusTabela();
        }
        
        // The whole grid, not only the edited row, replaces the selected supplier's list with
        // fresh Item objects built from the cell strings; with no supplier selected the map is
        // left untouched and the edit lives only in the grid.
        if (id_fornecedor != null) {
            itens_fornecedores.remove(id_fornecedor);
            List<Item> novosItens = new ArrayList();
            for (int i = 0; i < eddyModel.getRowCount(); i++) {
                EddyTableModel.Row r = eddyModel.getRow(i);
                Item item = new Item();
                item.setCodigoMaterial(Util.extrairStr(r.getCell(0).getData()));
                item.setDescricaoMaterial(Util.extrairStr(r.getCell(1).getData()));
                item.setQuantidade(Util.extrairStr(r.getCell(2).getData()));
                item.setValorUnitario(Util.extrairStr(r.getCell(3).getData()));
                novosItens.add(item);
            }
            itens_fornecedores.put(id_fornecedor, novosItens);
        }
        
        // Clearing linhaEdicao after the row is made read-only marks the edit as finished, which
        // btnSalvarFecharActionPerformed checks.
        int idx_edicao = eddyModel.getRowIndex(linhaEdicao);
        EddyTableModel.Row row = eddyModel.getRow(idx_edicao);
        row.setRowEditable(false);
        row.setRowForeground(null);
        eddyModel.fireTableRowsUpdated(idx_edicao, idx_edicao);
        linhaEdicao = null;
        return StatusTabela.NAVEGACAO;
    }
    
    /**
     * Loads the process items, ordered by description, into itens_memorial as the template without
     * prices; the grid is only cleared here and stays empty until a supplier is chosen. Of the
     * selected columns only material, description and quantity are read. It is called once, from
     * iniciarCadastro, so the template is not appended twice.
     */
    private void preencherTabela() {
        eddyModel.clearRows();
        String sql = "select PI.ID_MATERIAL, PI.DESCRICAO, PI.ID_PROCESSO_ITEM, PI.QUANTIDADE, PI.REDUCAO, PI.CRITERIO, PI.REFERENCIA, PI.UNIDADE \n"
                + "from OBTANIX_PROCESSO_ITEM PI \n"
                + "where PI.ID_PROCESSO = " + processo.getId_processo() + "\n"
                + "and PI.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                + "and PI.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                + "and PI.ID_EXERCICIO = " + Global.exercicio + "\n"
                + "order by PI.DESCRICAO";
        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            int i = 0;
            while (rs.next()) {
                String current_material;
                if (rs.getObject(1) != null) {
                    // Material codes are formatted with the "###.####" mask, the same mask
                    // edtCodMaterial uses; a null code becomes an empty string.
                    current_material = Util.mascarar("###.####", rs.getString(1));
                } else {
                    current_material = "";
                }
                Item item = new Item();
                item.setCodigoMaterial(current_material);
                item.setDescricaoMaterial(rs.getString(2));
                item.setQuantidade(Util.parseSqlToBrFloat(rs.getDouble(4)));
                itens_memorial.add(item);
            }
            rs.getStatement().close();
            eddyModel.fireTableDataChanged();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    /**
     * Replaces the grid rows with the supplier's items in list order; an unknown supplier or an
     * empty list leaves the grid showing whatever it held before.
     */
    private void preencherTabelaComFornecedor(String fornecedor) {
        List<Item> itens = itens_fornecedores.get(fornecedor);
        if (itens != null) {
            if (!itens.isEmpty()) {
                eddyModel.clearRows();
                for (Item item : itens) {
                    EddyTableModel.Row r = eddyModel.addRow();
                    r.setCellData(0, item.getCodigoMaterial());
                    r.setCellData(1, item.getDescricaoMaterial());
                    r.setCellData(2, item.getQuantidade());
                    r.setCellData(3, item.getValorUnitario());
                }
                eddyModel.fireTableDataChanged();
            }
        }
    }
    
    /**
     * Creates tblItem and eddyModel, attaches one cell editor per column and sets up modeloTeclas;
     * it must run before any method that touches eddyModel or modeloTeclas.
     */
    private void iniciarTabela() {
        tblItem = new JTable();
        eddyModel = new EddyTableModel();
        
        tblItem.setFont(new Font("Dialog", 0, 11));
        scrlItem.setViewportView(tblItem);
        
        edtMaterial = new JTextField();
        edtMaterial.setEditable(false);
        edtMaterial.setFont(new Font("Dialog", 0, 11));
        
        edtCodMaterial = new EddyFormattedTextField();
        edtCodMaterial.setEditable(false);
        edtCodMaterial.setFont(new Font("Dialog", 0, 11));
        
        edtCodMaterial.setMask("###.####");
        
        edtValorUnitario = new EddyNumericField();
        edtValorUnitario.setFont(new Font("Dialog", 0, 11));
        
        edtQuantidade = new EddyNumericField();
        edtQuantidade.setEditable(false);
        edtQuantidade.setFont(new Font("Dialog", 0, 11));
        // Quantities are shown with at most four decimal places.
        edtQuantidade.setMaximumFractionDigits(4);
        
        EddyTableModel.Column c;
        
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
        c.setColumn("Valor Unitário");
        c.setAlign(SwingConstants.LEFT);
        c.setDataType(Types.VARCHAR);
        eddyModel.addColumn(c);
        
        tblItem.setModel(eddyModel);
        
        tblItem.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(edtCodMaterial));
        tblItem.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(edtMaterial));
        tblItem.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(edtQuantidade));
        tblItem.getColumnModel().getColumn(3).setCellEditor(new DefaultCellEditor(edtValorUnitario));
        
        // Preferred widths of the four columns in order; the array must have at least as many
        // entries as the table has columns, or the loop below throws.
        int[] tamanhoColunas = {35, 180, 20, 5};
        
        for (int i = 0; i < tblItem.getColumnModel().getColumnCount(); i++) {
            tblItem.getColumnModel().getColumn(i).setCellRenderer(new EddyTableCellRenderer());
            tblItem.getColumnModel().getColumn(i).setPreferredWidth(tamanhoColunas[i]);
        }
        
        // inserir only returns NAVEGACAO, so no rows are added through the keys; salvar, cancelar
        // and alterar route to salvarItem, cancelarItem and alterarItem.
        modeloTeclas = new ModeloTeclas() {
            public StatusTabela inserir() {
                return StatusTabela.NAVEGACAO;
            }
            
            @Override
            public StatusTabela salvar() {
                return salvarItem();
            }
            
            public StatusTabela cancelar() {
                return cancelarItem();
            }
            
            public StatusTabela remover() {
                return null;
            }
            
            @Override
            public StatusTabela alterar() {
                return alterarItem();
            }
            
            // Updates the labels only when the status actually changes: INSERCAO and ALTERACAO
            // enable Salvar and Cancelar and disable Alterar, NAVEGACAO does the opposite, and
            // other values only reach the superclass. btnSalvarFecharActionPerformed reads
            // lblSalvar's state as its pending-edit flag.
            @Override
            public void setStatusTabela(StatusTabela statusTabela) {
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
                        default:
                            break;
                    }
                    super.setStatusTabela(statusTabela);
                }
            }
        };
        
        modeloTeclas.instalar(tblItem);
    }
    
    /**
     * Adds the Código and Nome columns with widths 20 and 100 and one shared renderer, then loads
     * the saved quotations; processo must already be set.
     */
    private void iniciarTabelaFornecedor() {
        mdlFornecedor = (EddyTableModel) tblFornecedor.getModel();
        tblFornecedor.setFont(new Font("Dialog", 0, 11));
        
        EddyTableModel.Column c;
        
        c = new EddyTableModel.Column();
        c.setColumn("Código");
        c.setAlign(SwingConstants.LEFT);
        mdlFornecedor.addColumn(c);
        
        c = new EddyTableModel.Column();
        c.setColumn("Nome");
        c.setAlign(SwingConstants.LEFT);
        mdlFornecedor.addColumn(c);
        
        EddyTableCellRenderer cr = new EddyTableCellRenderer();
        int[] t = {20, 100};
        for (int i = 0; i < tblFornecedor.getColumnModel().getColumnCount(); i++) {
            tblFornecedor.getColumnModel().getColumn(i).setCellRenderer(cr);
            tblFornecedor.getColumn(tblFornecedor.getColumnName(i)).setPreferredWidth(t[i]);
        }
        preencherTabelaFornecedor();
    }
    
    /**
     * Works in two passes: first it lists each distinct supplier that already has quotations for
     * this process, organ and exercise, ordered by supplier id; then, for each listed supplier, it
     * reads that supplier's quotation rows into a new list stored in itens_fornecedores under the
     * code string from column 0. Quantity and price pass through Util.parseSqlToBrFloat so they
     * match the strings the grid shows; ID_MATERIAL is kept as read.
     */
    private void preencherTabelaFornecedor() {
        try {
            String sql = "select distinct f.ID_FORNECEDOR, f.NOME \n"
                    + "from FORNECEDOR f \n"
                    + "inner join OBTANIX_COTACAO_AUDESP c on c.ID_FORNECEDOR = f.ID_FORNECEDOR and c.ID_ORGAO = f.ID_ORGAO\n"
                    + "where c.ID_PROCESSO = " + processo.getId_processo() + "\n"
                    + "and c.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                    + "and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                    + "and c.ID_EXERCICIO = " + Global.exercicio + "\n"
                    + "order by c.ID_FORNECEDOR";
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            // Rows are appended to whatever mdlFornecedor already holds; this runs only from
            // iniciarTabelaFornecedor, when the model is still empty.
            while (rs.next()) {
                EddyTableModel.Row r = mdlFornecedor.addRow();
                r.setCellData(0, rs.getString("ID_FORNECEDOR"));
                r.setCellData(1, rs.getString("NOME"));
            }
            rs.getStatement().close();
            mdlFornecedor.fireTableDataChanged();
            
            for (int i = 0; i < mdlFornecedor.getRowCount(); i++) {
                EddyTableModel.Row r = mdlFornecedor.getRow(i);
                String fornecedor = Util.extrairStr(r.getCell(0).getData());
                sql = "select c.ID_MATERIAL, c.DESCRICAO, c.QUANTIDADE, c.VALOR_UNITARIO \n"
                        + "from OBTANIX_COTACAO_AUDESP c \n"
                        + "where c.ID_PROCESSO = " + processo.getId_processo() + "\n"
                        + "and c.ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                        + "and c.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "and c.ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "and c.ID_FORNECEDOR = " + fornecedor;
                rs = getTransacao().createStatement().executeQuery(sql);
                List<Item> itens = new ArrayList();
                while (rs.next()) {
                    Item item = new Item();
                    item.setCodigoMaterial(rs.getString("ID_MATERIAL"));
                    item.setDescricaoMaterial(rs.getString("DESCRICAO"));
                    item.setQuantidade(Util.parseSqlToBrFloat(rs.getDouble("QUANTIDADE")));
                    item.setValorUnitario(Util.parseSqlToBrFloat(rs.getDouble("VALOR_UNITARIO")));
                    itens.add(item);
                }
                itens_fornecedores.put(fornecedor, itens);
                rs.getStatement().close();
            }
        } catch (SQLException e) {
        }
    }
    
    /**
     * Adds the supplier from the two search fields to tblFornecedor unless either field is blank
     * or its code is already listed, then clears the fields. The new supplier's list is a new
     * ArrayList holding the same Item objects as itens_memorial; salvarItem builds new Items
     * rather than changing these.
     */
    private void inserirFornecedor() {
        if (!txtCodFornecedor.getText().trim().equals("") && !txtFornecedor.getText().trim().equals("")) {
            String codigo = txtCodFornecedor.getText();
            String nome = txtFornecedor.getText();
            // The duplicate check compares the untrimmed typed code exactly with column 0, so the
            // same code with surrounding spaces counts as different.
            for (int i = 0; i < mdlFornecedor.getRowCount(); i++) {
                EddyTableModel.Row r = mdlFornecedor.getRow(i);
                String codigo_tabela = Util.extrairStr(r.getCell(0).getData());
                if (codigo.equals(codigo_tabela)) {
                    Util.mensagemAlerta("O fornecedor já foi inserido!");
                    return;
                }
            }
            EddyTableModel.Row r = mdlFornecedor.addRow();
            r.setCellData(0, codigo);
            r.setCellData(1, nome);
            mdlFornecedor.fireTableDataChanged();
            txtCodFornecedor.setText("");
            txtFornecedor.setText("");
            List<Item> itens = new ArrayList();
            itens.addAll(itens_memorial);
            itens_fornecedores.put(codigo, itens);
        } else {
            Util.mensagemAlerta("Informe todos campos!");
        }
    }
    
    /**
     * Removes the selected supplier from the table and the map and deletes its quotation rows
     * inside the current transaction: the delete lasts only if salvarRegistro later commits, and
     * Cancelar rolls it back. The item grid is then emptied.
     */
    private void removerFornecedor() {
        if (tblFornecedor.getSelectedRow() == -1) {
            Util.mensagemAlerta("Selecione um item!");
        } else {
            // The code is read before removeRow, since afterwards the selected index refers to
            // another row or to none.
            String fornecedor = mdlFornecedor.getCellAt(tblFornecedor.getSelectedRow(), 0).getData().toString();
            mdlFornecedor.removeRow(tblFornecedor.getSelectedRow());
            itens_fornecedores.remove(fornecedor);
            try {
                String sql = "delete from OBTANIX_COTACAO_AUDESP \n"
                        + "where ID_PROCESSO = " + processo.getId_processo() + "\n"
                        + "and ID_MODALIDADE = " + processo.getId_modalidade() + "\n"
                        + "and ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + "\n"
                        + "and ID_EXERCICIO = " + Global.exercicio + "\n"
                        + "and ID_FORNECEDOR = ?";
                PreparedStatement s = getTransacao().prepareStatement(sql);
                // The supplier code string is converted with Util.extrairInteiro and bound as the
                // only parameter.
                s.setInt(1, Util.extrairInteiro(fornecedor));
                s.executeUpdate();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            eddyModel.clearRows();
        }
    }
    
    public Callback getCallback() {
        return callback;
    }
    
    public void setCallback(Callback callback) {
        this.callback = callback;
    }
    
    /**
     * One quotation line held in memory: material code, description, quantity and unit price, all
     * kept as the strings shown in the grid; salvarRegistro converts quantity and price back to
     * numbers when writing them.
     */
    public class Item {
        
        private String codigoMaterial;
        private String descricaoMaterial;
        private String quantidade;
        private String valorUnitario;
        
        public String getCodigoMaterial() {
            return codigoMaterial;
        }
        
        public void setCodigoMaterial(String codigoMaterial) {
            this.codigoMaterial = codigoMaterial;
        }
        
        public String getDescricaoMaterial() {
            return descricaoMaterial;
        }
        
        public void setDescricaoMaterial(String descricaoMaterial) {
            this.descricaoMaterial = descricaoMaterial;
        }
        
        public String getQuantidade() {
            return quantidade;
        }
        
        public void setQuantidade(String quantidade) {
            this.quantidade = quantidade;
        }
        
        public String getValorUnitario() {
            return valorUnitario;
        }
        
        public void setValorUnitario(String valorUnitario) {
            this.valorUnitario = valorUnitario;
        }
    }
}
