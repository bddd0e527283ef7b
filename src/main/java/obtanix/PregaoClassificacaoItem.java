/*
 * Runs a dialog in which the user picks, from one procurement process, the items to send to
 * classification. preencherListas reads two sets of items over the given connection. The first set
 * is items with no JA_CLASSIFICADO value whose quotes include 5000 or 10000. The second is items
 * with quotes of any other value, joined with reversed failed items. Each set is kept as a display
 * list plus a parallel list of item ids at the same indexes. The arrow labels move selected
 * entries into the result list and tag each one with where it came from, and the Delete key sends
 * entries back there. Confirming runs updates on the same connection, sets resultado_final and
 * closes, leaving resultado and htResultado for the caller to read.
 */
package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;

/**
 * The superclass gets a null owner and the flag true. Neither constructor makes the dialog
 * visible, so the caller does that and afterwards reads resultado_final, resultado and
 * htResultado.
 */
public class PregaoClassificacaoItem extends HotkeyDialog {

    /**
     * Handed to the winners panel; it stays null unless setAcesso is called before F12 or the
     * winners link is used.
     */
    private Acesso acesso;
    /**
     * Every query and update in this dialog runs on this connection, and nothing here closes or
     * commits it, so that stays with the caller.
     */
    private final Connection transacao;
    /**
     * Process id. Quote characters are stripped before it is bound into the loading queries, while
     * exibirVencedores passes it on unchanged.
     */
    private final String id_processo;
    /**
     * Written as a number straight into the loading queries and into the JA_CLASSIFICADO update.
     */
    private final int id_modalidade;
    /**
     * Empty override, so this hook does nothing in this dialog.
     */
    @Override
    protected void eventoF7() {
    }

    /**
     * Display texts ('ordem - descricao') of the upper left list. Index i matches index i of
     * htNaoClassificados, and every move adds to or removes from both lists together to keep that
     * pairing.
     */
    private final List<String> naoClassificados = new ArrayList();
    /**
     * Display texts of the lower left list, paired by index with htJaClassificados. The confirm
     * step counts the list model's entries but reads ids from htJaClassificados, so the two must
     * stay the same length.
     */
    private final List<String> jaClassificados = new ArrayList();
    /**
     * Display texts of the chosen items in the order they were moved, paired by index with
     * htResultado. Each htResultado entry is {item id, origin flag}. Both are public so the caller
     * can read them after the dialog closes.
     */
    public final List<String> resultado = new ArrayList();
    /**
     * Item ids for naoClassificados, in the same order.
     */
    private final List<Integer> htNaoClassificados = new ArrayList();
    // LISTADOS NA ESQUERDA
    private final List<Integer> htJaClassificados = new ArrayList();
    // LISTADOS NA DIREITA
    public List<int[]> htResultado = new ArrayList();
    // LISTA DE RETORNO
    public boolean resultado_final = false;
    public JComboBox cmbItens = new JComboBox();
    /**
     * Phase filter for both loading queries. It stays 0 with the three-argument constructor, which
     * adds no phase condition.
     */
    private int fase;

    /**
     * Creates new form PregaoClassificacaoItem
     *
     * @param transacao
     * @param id_processo
     * @param id_modalidade
     */
    public PregaoClassificacaoItem(java.sql.Connection transacao, String id_processo, int id_modalidade) {
        // fase keeps its default 0 here, so items of every phase are listed.
        super((java.awt.Frame) null, true);
        this.transacao = transacao;
        this.id_processo = id_processo;
        this.id_modalidade = id_modalidade;
        // Components must exist before preencherListas sets the list models. centralizar_form must
        // run after the pack() inside initComponents so that its 800x500 size is the one kept.
        initComponents();
        centralizar_form();
        preencherListas();
    }

    /**
     * Works like the other constructor but limits both loading queries to one phase; passing 0
     * behaves like the three-argument form.
     */
    public PregaoClassificacaoItem(java.sql.Connection transacao, String id_processo, int id_modalidade, int fase) {
        super((java.awt.Frame) null, true);
        this.transacao = transacao;
        this.id_processo = id_processo;
        this.id_modalidade = id_modalidade;
        // Assigned before preencherListas, which reads it to build the phase condition.
        this.fase = fase;
        initComponents();
        centralizar_form();
        preencherListas();
    }

    /**
     * Método responsável em popular as listas de "Classificação"
     */
    private void preencherListas() {
        // Both halves of the pair are cleared so a repeated call does not append duplicates or
        // misalign ids and texts.
        naoClassificados.clear();
        htNaoClassificados.clear();

        // Phase condition shared by both queries. The number is concatenated into the text rather
        // than bound, and the condition stays empty when fase is 0.
        String and_fase = "";
        
        if (fase != 0){
            and_fase = "\nand lpi.fase = " + fase;
        }
        
        // First query: items of this process, modality, organ and year whose JA_CLASSIFICADO is
        // null and which have at least one quote classified 5000 or 10000. Column 1 is the item id
        // and column 2 the display text. DISTINCT drops the repeated rows the join produces when
        // an item has several quotes.
        String sql = new StringBuilder()
                .append("select distinct(lpi.id_processo_item), lpi.ordem||' - '||lpi.descricao \n")
                .append("from obtanix_processo_item lpi \n")
                .append("inner join obtanix_cotacao lc on (lpi.id_processo_item = lc.id_processo_item) \n")
                .append("where lpi.id_processo = ?").append("\n")
                .append("and lpi.id_modalidade = ").append(this.id_modalidade).append("\n")
                .append("and lpi.id_orgao = ").append(Util.quotarStr(Global.Orgao.id)).append("\n")
                .append("and lpi.id_exercicio = ").append(Global.exercicio).append("\n")
                .append("and lpi.ja_classificado is null ").append("\n")
                .append("and lc.classificacao in (5000, 10000) ")
                .append(and_fase)
                .append("\n")
                .append("order by lpi.ordem").toString();
        try {
            PreparedStatement ps = this.transacao.prepareStatement(sql);
            // The single placeholder takes the process id with quotes stripped. Organ and year are
            // written into the text instead, the organ through Util.quotarStr.
            ps.setString(1, this.id_processo.replace("'", ""));
            ResultSet qry = ps.executeQuery();
            // Each row adds its text and its id at the same index, keeping the pair aligned.
            while (qry.next()) {
                this.naoClassificados.add(qry.getString(2));
                this.htNaoClassificados.add(qry.getInt(1));
            }
            qry.getStatement().close();
        } catch (Exception e) {
            // A failed query is only printed. The list keeps whatever rows were read before the
            // failure, and the dialog still opens with it.
            e.printStackTrace();
        }
        this.jaClassificados.clear();
        this.htJaClassificados.clear();
        // Second query: items having a quote whose classification is not 5000 or 10000, united
        // with rows of OBTANIX_COTACAO_FRACASSADO marked ESTORNADO = 'S' for the same process. The
        // third column exists so that 'order by 3' can sort the whole union by ordem. UNION also
        // drops rows that appear in both parts.
        sql = new StringBuilder()
                .append("select distinct(lpi.id_processo_item), lpi.ordem||' - '||lpi.descricao, lpi.ordem \n")
                .append("from obtanix_processo_item lpi\n")
                .append("inner join obtanix_cotacao lc on (lpi.id_processo_item = lc.id_processo_item) \n")
                .append("where lpi.id_processo = ?").append("\n")
                .append("and lpi.id_modalidade = ").append(this.id_modalidade).append("\n")
                .append("and lpi.id_orgao = ").append(Util.quotarStr(Global.Orgao.id)).append("\n")
                .append("and lpi.id_exercicio = ").append(Global.exercicio).append("\n")
                .append("and lc.classificacao not in (5000, 10000) ")
                .append(and_fase).append("\n")
                .append("union")
                .append("\nSELECT LCF.ID_PROCESSO_ITEM, LCF.ORDEM || ' - ' || LCF.DESCRICAO, lcf.ordem \n")
                .append("\nFROM OBTANIX_COTACAO_FRACASSADO LCF\n")
                .append("\nWHERE LCF.ID_PROCESSO = ?")
                .append("\nAND LCF.ESTORNADO = 'S'")
                .append("\norder by 3")
                .toString();

        try {
            PreparedStatement ps = this.transacao.prepareStatement(sql);
            // Both placeholders take the same stripped process id: the first for the quote join,
            // the second for the failed-item part.
            ps.setString(1, this.id_processo.replace("'", ""));
            ps.setString(2, this.id_processo.replace("'", ""));
            ResultSet qry = ps.executeQuery();
            while (qry.next()) {
                this.jaClassificados.add(qry.getString(2));
                this.htJaClassificados.add(qry.getInt(1));
            }
            qry.getStatement().close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // montaLista copies the elements, so the JLists are not tied to the Java lists and must
        // get a new model after every change.
        this.listaNaoClassificados.setModel(montaLista(naoClassificados));
        this.listaJaClassificados.setModel(montaLista(jaClassificados));
    }

    private void fechar() {
        this.dispose();
    }

    /**
     * Centraliza o form na tela
     */
    public void centralizar_form() {
        // This fixed size replaces the one pack() chose, and the centring uses it. Example: on a
        // 1366x768 screen, x = (1366-800)/2 = 283 and y = (768-500)/2 = 134.
        this.setSize(800, 500);
        Dimension dimension = this.getToolkit().getScreenSize();
        int x;
        int y;
        x = ((int) (dimension.getWidth() - this.getSize().getWidth())) / 2;
        y = ((int) (dimension.getHeight() - this.getSize().getHeight())) / 2;
        this.setLocation(x, y);
    }

    /**
     * Método responsável em montar a lista
     *
     * @param itens
     * @return
     */
    @SuppressWarnings("unchecked")
    private DefaultListModel montaLista(List itens) {
        // Copies each element into a fresh model, so later edits to the source list are not shown
        // until another model is set. An empty list yields an empty model.
        DefaultListModel listModel = new DefaultListModel();
        for (Object iten : itens) {
            listModel.addElement(iten);
        }
        return listModel;
    }

    @Override
    protected void eventoF12() {
        // Same action as clicking the winners link.
        exibirVencedores();
    }

    /**
     * Exibe os itens e vencedores em um diálogo
     */
    private void exibirVencedores() {
        // The winners view is a separate modal dialog with its own fixed size. setVisible at the
        // end blocks until the dialog is disposed, which the callback below does when it is
        // invoked.
        final JDialog dlg = new JDialog();
        dlg.setModal(true);
        dlg.setTitle("Itens e vencedores");
        dlg.setSize(670, 600);
        Dimension dimension = dlg.getToolkit().getScreenSize();
        int x;
        int y;
        x = ((int) (dimension.getWidth() - dlg.getSize().getWidth())) / 2;
        y = ((int) (dimension.getHeight() - dlg.getSize().getHeight())) / 2;
        dlg.setLocation(x, y);

        // Handed to the panel so it can close the surrounding dialog.
        Callback callback_ = new Callback() {
            public void acao() {
                dlg.dispose();
            }
        };

        // The key array mixes forms: the process id goes in as received, while the organ id is
        // already quoted by Util.quotarStr.
        String[] chave = new String[4];
        //CHAVE[0] = ID_PROCESSO
        chave[0] = this.id_processo;
        //CHAVE[1] = ID_MODALIDADE
        chave[1] = String.valueOf(this.id_modalidade);
        //CHAVE[2] = ID_EXERCICIO
        chave[2] = String.valueOf(Global.exercicio);
        //CHAVE[3] = ID_ORGAO
        chave[3] = Util.quotarStr(Global.Orgao.id);
        // acesso is whatever setAcesso stored, or null if it was never called.
        PregaoVencedores pnl = new PregaoVencedores(this.acesso, chave);
        pnl.setCallback(callback_);
        dlg.setContentPane(pnl);
        // Centres on the screen again after the manual calculation above.
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }

    public Acesso getAcesso() {
        return acesso;
    }

    public void setAcesso(Acesso acesso) {
        this.acesso = acesso;
    }
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Generated layout. A title strip sits at the top, and the confirm button and winners link
        // at the bottom. In the centre, the not-classified list sits above the already-classified
        // list on the left, an arrow label sits beside each, and the result list is on the right.
        Group = new javax.swing.ButtonGroup();
        rdMotorista4 = new javax.swing.JRadioButton();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnImprimir = new javax.swing.JButton();
        jSeparator3 = new javax.swing.JSeparator();
        lblVencedores = new componente.EddyLinkLabel();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel8 = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        listaResultado = new javax.swing.JList();
        jScrollPane2 = new javax.swing.JScrollPane();
        listaJaClassificados = new javax.swing.JList();
        jLabel10 = new javax.swing.JLabel();
        jScrollPane3 = new javax.swing.JScrollPane();
        listaNaoClassificados = new javax.swing.JList();
        jLabel9 = new javax.swing.JLabel();
        lbDireita = new componente.EddyLinkLabel();
        lbDireita1 = new componente.EddyLinkLabel();

        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(javax.swing.BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Closing the window disposes it without running the confirm step, so resultado_final
        // stays false.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(250, 250, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("ITENS A SEREM CLASSIFICADOS");

        jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione os itens a serem classificados no momento");

        org.jdesktop.layout.GroupLayout jPanel1Layout = new org.jdesktop.layout.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jLabel2)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, labTitulo, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 744, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 26, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jLabel2)
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel1, java.awt.BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnImprimir.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("Módulo de classificação");
        // Runs the confirm step in btnImprimirActionPerformed.
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        lblVencedores.setText("F12 - Vencedores");
        // Opens the same winners dialog as F12.
        lblVencedores.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblVencedoresMouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jPanel4Layout = new org.jdesktop.layout.GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jSeparator3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 754, Short.MAX_VALUE)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(btnImprimir)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 475, Short.MAX_VALUE)
                        .add(lblVencedores, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 10, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(btnImprimir, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .add(10, 10, 10))
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(lblVencedores, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(250, 250, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel8.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel8.setText("Itens não classificados:");

        listaResultado.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        // Delete on the result list sends the selected entries back to the list they came from.
        listaResultado.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                listaResultadoKeyReleased(evt);
            }
        });
        jScrollPane1.setViewportView(listaResultado);

        listaJaClassificados.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        jScrollPane2.setViewportView(listaJaClassificados);

        jLabel10.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel10.setText("Itens já classificados:");

        listaNaoClassificados.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        // jScrollPane3, holding the not-classified list, is laid out above jScrollPane2, which
        // holds the already-classified list.
        jScrollPane3.setViewportView(listaNaoClassificados);

        jLabel9.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel9.setText("Itens a serem classificados:");

        lbDireita.setBackground(new java.awt.Color(255, 255, 255));
        lbDireita.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/rightArrow.gif"))); // NOI18N
        lbDireita.setFont(new java.awt.Font("Dialog", 1, 11));
        lbDireita.setName("FORNECEDOR");
        lbDireita.setOpaque(false);
        // The upper arrow moves selections from the not-classified list.
        lbDireita.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lbDireitaMouseClicked(evt);
            }
        });

        lbDireita1.setBackground(new java.awt.Color(255, 255, 255));
        lbDireita1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/rightArrow.gif"))); // NOI18N
        lbDireita1.setFont(new java.awt.Font("Dialog", 1, 11));
        lbDireita1.setName("FORNECEDOR");
        lbDireita1.setOpaque(false);
        // The lower arrow moves selections from the already-classified list.
        lbDireita1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lbDireita1MouseClicked(evt);
            }
        });

        org.jdesktop.layout.GroupLayout pnlCorpoLayout = new org.jdesktop.layout.GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel8)
                        .add(222, 222, 222))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel10)
                                .add(224, 224, 224))
                            .add(jScrollPane3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE)
                            .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 359, Short.MAX_VALUE))
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING, false)
                            .add(lbDireita, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                            .add(lbDireita1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                        .add(8, 8, 8)))
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 358, Short.MAX_VALUE)
                    .add(jLabel9))
                .addContainerGap())
            .add(jSeparator1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 764, Short.MAX_VALUE)
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 2, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                    .add(jLabel8)
                    .add(jLabel9))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(org.jdesktop.layout.GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                        .add(lbDireita, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
                        .add(26, 26, 26)
                        .add(lbDireita1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(jScrollPane3, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jLabel10)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(jScrollPane2, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 116, Short.MAX_VALUE))
                    .add(jScrollPane1, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 259, Short.MAX_VALUE))
                .add(20, 20, 20))
        );

        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack() sizes the dialog to the layout, but the constructors then call centralizar_form,
        // which sets 800x500.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void listaResultadoKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_listaResultadoKeyReleased
        // Entries return according to the origin flag in htResultado, not their position. They are
        // appended at the end of that list, so its earlier order is not restored.
        if (evt.getKeyCode() == KeyEvent.VK_DELETE) {
            int[] indices = this.listaResultado.getSelectedIndices();
            // getSelectedIndices is ascending, and each removal shifts later entries left by one,
            // so i is subtracted. Example: with rows 1 and 3 selected, row 1 is removed, then the
            // old row 3, which is now at index 2.
            for (int i = 0; i < indices.length; i++) {
                int[] aux_vet = this.htResultado.get(indices[i] - i);
                // Flag 1 marks an entry taken from the already-classified list; flag 0 marks one
                // taken from the not-classified list.
                if (aux_vet[1] == 1) {
                    this.jaClassificados.add(this.resultado.get(indices[i] - i));
                    this.htJaClassificados.add(this.htResultado.get(indices[i] - i)[0]);
                } else {
                    this.naoClassificados.add(this.resultado.get(indices[i] - i));
                    this.htNaoClassificados.add(this.htResultado.get(indices[i] - i)[0]);
                }
                this.resultado.remove(indices[i] - i);
                this.htResultado.remove(indices[i] - i);
            }
            // All three models are rebuilt because all three lists may have changed.
            this.listaNaoClassificados.setModel(montaLista(this.naoClassificados));
            this.listaJaClassificados.setModel(montaLista(this.jaClassificados));
            this.listaResultado.setModel(montaLista(this.resultado));
        }
    }//GEN-LAST:event_listaResultadoKeyReleased

    private void lbDireita1MouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lbDireita1MouseClicked
        // Every selection is added to the result first, while the indexes are still valid, and
        // only then removed from the source list.
        int[] indices = this.listaJaClassificados.getSelectedIndices();
        for (int i = 0; i < indices.length; i++) {
            this.resultado.add(this.jaClassificados.get(indices[i]));
            int[] aux_vet = new int[2];
            aux_vet[0] = this.htJaClassificados.get(indices[i]);
            // Flag 1 sends this entry back to the already-classified list on Delete and makes the
            // confirm step reset its item's quote classification.
            aux_vet[1] = 1;
            this.htResultado.add(aux_vet);
        }
        this.listaResultado.setModel(montaLista(this.resultado));
        // Subtracting the count already removed keeps the ascending indexes valid. Example: with 0
        // and 2 selected, index 0 is removed, then index 1, which holds the former entry 2.
        for (int i = 0; i < indices.length; i++) {
            this.jaClassificados.remove(indices[i] - i);
            this.htJaClassificados.remove(indices[i] - i);
        }
        this.listaJaClassificados.setModel(montaLista(this.jaClassificados));
    }//GEN-LAST:event_lbDireita1MouseClicked

    private void lbDireitaMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lbDireitaMouseClicked
        // Same two-pass move as lbDireita1MouseClicked, but from the not-classified list and with
        // flag 0.
        int[] indices = this.listaNaoClassificados.getSelectedIndices();
        for (int i = 0; i < indices.length; i++) {
            this.resultado.add(this.naoClassificados.get(indices[i]));
            int[] aux_vet = new int[2];
            aux_vet[0] = this.htNaoClassificados.get(indices[i]);
            // The quote update in the confirm step skips flag-0 entries.
            aux_vet[1] = 0;
            this.htResultado.add(aux_vet);
        }
        this.listaResultado.setModel(montaLista(this.resultado));
        for (int i = 0; i < indices.length; i++) {
            this.naoClassificados.remove(indices[i] - i);
            this.htNaoClassificados.remove(indices[i] - i);
        }
        this.listaNaoClassificados.setModel(montaLista(this.naoClassificados));
    }//GEN-LAST:event_lbDireitaMouseClicked

    private void btnImprimirActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_btnImprimirActionPerformed
        // An empty result shows an error and leaves the dialog open.
        if (!this.htResultado.isEmpty()) {
            // Set before the writes and cleared if any write fails. Updates that already ran on
            // the connection before a failure are not undone here.
            this.resultado_final = true;
            for (int i = 0; i < this.htResultado.size(); i++) {
                int[] htResult = (int[]) this.htResultado.get(i);
                // Only entries taken from the already-classified list are written. Their item's
                // quotes go back to 5000, except quotes at 10000, and the first loading query
                // counts both values as not classified. Example: entry {42, 1} updates the quotes
                // of item 42, while {42, 0} is skipped.
                if (htResult[1] == 1) {
                    String sql = new StringBuilder()
                            .append("UPDATE OBTANIX_COTACAO SET CLASSIFICACAO = 5000 \n")
                            .append("WHERE ID_PROCESSO_ITEM = ").append(htResult[0]).append("\n")
                            .append("    AND CLASSIFICACAO <> 10000 ")
                            .toString();
                    try {
                        Statement s = this.transacao.createStatement();
                        s.executeUpdate(sql);
                        s.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.resultado_final = false;
                        Util.mensagemErro("Falha ao atualizar a classificação do item: " + e.getMessage());
                        // Returns without closing, so resultado_final is false and the user can
                        // try again or close.
                        return;
                    }
                }
            }
            // This pass covers what is left in the already-classified list, which means the
            // entries not moved to the result. It sets JA_CLASSIFICADO to 2 on each of them for
            // this organ, year and modality. The model size and htJaClassificados match because
            // every change rebuilds the model from jaClassificados.
            for (int i = 0; i < this.listaJaClassificados.getModel().getSize(); i++) {
                String sql = new StringBuilder()
                        .append("UPDATE OBTANIX_PROCESSO_ITEM SET JA_CLASSIFICADO = 2 \n")
                        .append("WHERE ID_PROCESSO_ITEM = ").append((Integer) this.htJaClassificados.get(i)).append("\n")
                        .append(" AND ID_ORGAO = ").append(Util.quotarStr(Global.Orgao.id)).append("\n")
                        .append(" AND ID_EXERCICIO = ").append(Global.exercicio).append("\n")
                        .append(" AND ID_MODALIDADE = ").append(this.id_modalidade).toString();
                try {
                    Statement s = this.transacao.createStatement();
                    s.executeUpdate(sql);
                    s.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    this.resultado_final = false;
                    Util.mensagemErro("Falha ao marcar o item como já classificado: " + e.getMessage());
                    return;
                }
            }
            // Disposing lets the caller's wait on the dialog end; the caller can then read
            // resultado_final, resultado and htResultado.
            fechar();
        } else {
            Util.mensagemErro("Nenhum item selecionado para classificação!");
        }
    }//GEN-LAST:event_btnImprimirActionPerformed

    private void lblVencedoresMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lblVencedoresMouseClicked
        // Same action as F12.
        exibirVencedores();
    }//GEN-LAST:event_lblVencedoresMouseClicked


    @Override
    protected void eventoF5() {
        // Closes without writing anything.
        fechar();
    }

    /**
     * Empty override, so this hook does nothing in this dialog.
     */
    @Override
    protected void eventoF6() {
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.ButtonGroup Group;
    private javax.swing.JButton btnImprimir;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JScrollPane jScrollPane3;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    public componente.EddyLinkLabel lbDireita;
    public componente.EddyLinkLabel lbDireita1;
    private componente.EddyLinkLabel lblVencedores;
    private javax.swing.JList listaJaClassificados;
    private javax.swing.JList listaNaoClassificados;
    private javax.swing.JList listaResultado;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdMotorista4;
    // End of variables declaration//GEN-END:variables

}
