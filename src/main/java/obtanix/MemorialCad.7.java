package obtanix;
import componente.EddyLinkLabel;

import eddydata.modelo.ModeloCadastro;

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
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class MemorialCad extends ModeloCadastro {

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

    // Declaração das Variáveis
    private Checkbox chkArredondaDecimais;
    private Checkbox chkTabelaDesconto;
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel8;
    private JLabel lbFase;
    public EddyLinkLabel lblAlteraValores;
    private EddyLinkLabel lblBuscarProcesso;
    private JToggleButton lblDown;
    private JToggleButton lblUp;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JScrollPane jScrollPane1;
    private JScrollPane scrlItem;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JTextField txtCodigo;
    private JTextField txtModalidade;
    private JTextField txtObjeto;
    private JTextArea txtObservacao;
    public EddyLinkLabel lbImportarRcms;
    public EddyLinkLabel lbImportarRcms1;
    public EddyLinkLabel lbImportarRcms2;
    public EddyLinkLabel lblAlphabetical;
    public EddyLinkLabel lblReservarCota;
    public EddyLinkLabel lblAlterar;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblDefinirLote;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblSalvar;
    private JComboBox txtFase;
    // Fim da declaração das variáveis
}
