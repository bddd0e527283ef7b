/*
 * Swing dialog where the user picks a bidding process and chooses which of its lot items go into
 * the "Anexo: Descrição dos Lotes" report, then prints or previews it. The constructor takes the
 * process from Global.processo or opens a process search. preencherLabels then fills the header
 * labels and stores the process ids, and preencherListaTotal loads the lot items into both lists
 * and into two index-keyed hashtables. The arrow and erase icons add and remove items in the
 * right-hand list while keeping ht2 aligned with it. ok() hands the header texts and ht2 to
 * RptAnexoLote and closes the dialog. preencherLabels must run before preencherListaTotal, because
 * the item query reads the ids stored by the first call.
 */
package obtanix;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import eddydata.sql.Valor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

public class RltAnexoLote extends HotkeyDialog
{
    /**
     * Maps each position in ListaTotal (0, 1, 2…) to a two-element Vector holding the item's
     * id_processo_item and its description; jLabel6MouseClicked looks up entries here by the
     * selected index of txtListaTotal.
     */
    private Hashtable ht1 = new Hashtable();
    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JScrollPane jScrollPane2;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator3;
    private javax.swing.JLabel labTitulo;
    private componente.EddyLinkLabel lblBuscarProcesso;
    private javax.swing.JPanel pnlCorpo;
    private javax.swing.JRadioButton rdMotorista4;
    private javax.swing.JLabel txtIdModalidade;
    private javax.swing.JList txtListaParcial;
    private javax.swing.JList txtListaTotal;
    private javax.swing.JLabel txtModalidade;
    private javax.swing.JLabel txtNProcesso;
    private EddydataLabel txtObjeto;
    private javax.swing.JLabel txtProcesso;
    /**
     * acesso supplies the connection; transacao is taken from it once in the constructor and used
     * by the header queries and by the process search dialog.
     */
    private Acesso acesso;
    private Connection transacao;

    /**
     * F7 hotkey, the same as the Visualizar button: emits the report in preview mode.
     */
    protected void eventoF7()
    {
        ok(true);
    }

    private void initComponents()
    {

        // Builds the form: header panel in NORTH, button bar in SOUTH, process data and the two
        // lot lists in CENTER; each button and clickable label forwards its event to a handler
        // method below.
        Group = new ButtonGroup();
        rdMotorista4 = new JRadioButton();
        jPanel1 = new javax.swing.JPanel();
        labTitulo = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        jPanel2 = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        btnCancelar = new JButton();
        btnImprimir=new JButton();
        jSeparator3 = new javax.swing.JSeparator();
        btnVisualizar =new JButton();
        pnlCorpo = new javax.swing.JPanel();
        jSeparator1 = new javax.swing.JSeparator();
        jLabel8 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        txtNProcesso = new javax.swing.JLabel();
        jLabel3 = new javax.swing.JLabel();
        txtProcesso = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        txtModalidade = new javax.swing.JLabel();
        txtIdModalidade = new javax.swing.JLabel();
        jLabel5 = new javax.swing.JLabel();
        lblBuscarProcesso = new componente.EddyLinkLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        txtListaTotal = new javax.swing.JList();
        jScrollPane2 = new javax.swing.JScrollPane();
        txtListaParcial = new javax.swing.JList();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        jLabel9 = new javax.swing.JLabel();
        txtObjeto = new EddydataLabel();

        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        // Disposing on close matches fechar(), so every exit path releases the window.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new java.awt.Color(249, 250, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));

        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        labTitulo.setText("Anexo: Descri\u00e7\u00e3o dos Lotes");

        jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");

        jLabel10.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel2)
                    .add(labTitulo, GroupLayout.DEFAULT_SIZE, 386, Short.MAX_VALUE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel10)
                .add(44, 44, 44))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jLabel10)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2)))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new java.awt.BorderLayout());

        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Cancel, Print and Preview buttons call the same paths as the F5, F6 and F7 hotkeys.
        btnCancelar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));

        btnVisualizar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel4Layout.createSequentialGroup()
                        .add(12, 12, 12)
                        .add(btnImprimir)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnVisualizar)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(btnCancelar)
                        .addContainerGap())
                    .add(jSeparator3, GroupLayout.DEFAULT_SIZE, 484, Short.MAX_VALUE))
            )
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                    .add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(13, 13, 13))
        );

        jPanel2.add(jPanel4, java.awt.BorderLayout.CENTER);

        getContentPane().add(jPanel2, java.awt.BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(249, 250, 255));

        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));

        jLabel8.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel8.setText("Lotes:");

        jLabel1.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel1.setForeground(new java.awt.Color(153, 0, 0));
        jLabel1.setText("Processo:");

        txtNProcesso.setFont(new java.awt.Font("Monospaced", 0, 12));

        jLabel3.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel3.setForeground(new java.awt.Color(153, 0, 0));
        jLabel3.setText("N\u00famero:");

        txtProcesso.setFont(new java.awt.Font("Monospaced", 0, 12));

        jLabel4.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel4.setForeground(new java.awt.Color(153, 0, 0));
        jLabel4.setText("Modalidade:");

        txtModalidade.setFont(new java.awt.Font("Monospaced", 0, 12));

        txtIdModalidade.setFont(new java.awt.Font("Monospaced", 0, 12));
        txtIdModalidade.setText("m");

        jLabel5.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 11));
        jLabel5.setForeground(new java.awt.Color(153, 0, 0));
        jLabel5.setText("Objeto:");

        // Clicking this link reopens the process search, which can replace the loaded process and
        // reset both lists.
        lblBuscarProcesso.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/lupa_16.png")));
        lblBuscarProcesso.setText("Buscar processo");
        lblBuscarProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        lblBuscarProcesso.setOpaque(false);
        lblBuscarProcesso.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lblBuscarProcessoMouseClicked(evt);
            }
        });

        txtListaTotal.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        jScrollPane1.setViewportView(txtListaTotal);

        txtListaParcial.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        jScrollPane2.setViewportView(txtListaParcial);

        jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/img/rightArrow.gif")));
        // Right arrow: copies the items selected in txtListaTotal into the print list.
        jLabel6.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                jLabel6MouseClicked(evt);
            }
        });

        jLabel7.setIcon(new javax.swing.ImageIcon(this.getClass().getResource("/img/btn_erase.gif")));
        // Erase icon: removes the items selected in txtListaParcial from the print list.
        jLabel7.addMouseListener(new java.awt.event.MouseAdapter()
        {
            public void mouseClicked(java.awt.event.MouseEvent evt)
            {
                jLabel7MouseClicked(evt);
            }
        });

        jLabel9.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel9.setText("Lotes a serem impressos:");

        txtObjeto.setVerticalAlignment(1);
        txtObjeto.setFont(new java.awt.Font("Monospaced", 0, 12));

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtIdModalidade)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(jLabel5)
                                    .add(jLabel4)
                                    .add(jLabel3)
                                    .add(jLabel1))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                                    .add(txtNProcesso)
                                    .add(txtModalidade)
                                    .add(txtProcesso)
                                    .add(GroupLayout.TRAILING, txtObjeto, GroupLayout.DEFAULT_SIZE, 387, Short.MAX_VALUE))))
                        .add(12, 12, 12))
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel8)
                                .addPreferredGap(LayoutStyle.RELATED, 171, Short.MAX_VALUE)
                                .add(jLabel6))
                            .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 221, Short.MAX_VALUE))
                        .add(20, 20, 20)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel9)
                                .addPreferredGap(LayoutStyle.RELATED, 54, Short.MAX_VALUE)
                                .add(jLabel7))
                            .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 224, Short.MAX_VALUE))
                        .add(19, 19, 19))
                    .add(jSeparator1, GroupLayout.DEFAULT_SIZE, 496, Short.MAX_VALUE))
                .add(0, 0, 0))
            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
                .addContainerGap(367, Short.MAX_VALUE)
                .add(lblBuscarProcesso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(txtIdModalidade)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(8, 8, 8)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel1)
                            .add(txtProcesso))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel3)
                            .add(txtNProcesso))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jLabel4)
                            .add(txtModalidade))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                            .add(txtObjeto, GroupLayout.DEFAULT_SIZE, 37, Short.MAX_VALUE)
                            .add(jLabel5))))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                    .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(1, 1, 1)
                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(jLabel8)
                                .add(7, 7, 7))
                            .add(pnlCorpoLayout.createSequentialGroup()
                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(jLabel9)
                                    .add(jLabel6))
                                .addPreferredGap(LayoutStyle.RELATED)))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jScrollPane1, GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE))
                    .add(GroupLayout.LEADING, pnlCorpoLayout.createSequentialGroup()
                        .add(jLabel7)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jScrollPane2, GroupLayout.DEFAULT_SIZE, 124, Short.MAX_VALUE)))
                .add(16, 16, 16)
                .add(lblBuscarProcesso, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // txtIdModalidade is laid out here but hidden by the constructor right after this method
        // returns.
        getContentPane().add(pnlCorpo, java.awt.BorderLayout.CENTER);

        // pack() gives the panels real sizes, which centralizar_form reads to compute the final
        // window size.
        pack();
    }

    /**
     * Removes the selected rows of the print list while keeping ht2 keyed 0..n-1 in step with
     * ListaParcial positions, since ht2 is what the report receives.
     */
    private void jLabel7MouseClicked(MouseEvent evt)
    {
        // Nothing to remove from an empty list; with no selection the loop below simply does not
        // run.
        if(ListaParcial.size()==0)
        {
            return;
        }

        // getSelectedIndices returns indices in ascending order, so walking the array from the end
        // removes higher positions first and the lower indices still to be processed stay valid.
        int vetor_indices[] = txtListaParcial.getSelectedIndices();
        int tamanho = vetor_indices.length;

        // Index of the last ht2 key; it drops by one after each removal so the shift below always
        // stops at the current end.
        int tamanho_lista = ListaParcial.size() - 1;

        // Example with 4 items (keys 0..3) and row 1 selected: key 1 is removed, keys 1 and 2 take
        // the values of 2 and 3, key 3 is removed, leaving keys 0..2 that match the 3 remaining
        // list rows.
        for(int aux=tamanho-1;aux>=0;aux--)
        {
            ht2.remove(vetor_indices[aux]);

            // Shifts every later entry down one key to close the gap left by the removed index.
            for(int i=vetor_indices[aux];i<tamanho_lista;i++)
            {
                ht2.put(i,ht2.get(i+1));
            }
            // a última chave ficou duplicada após o deslocamento
            ht2.remove(tamanho_lista);

            // The list row goes at the same index as the ht2 key, so both structures stay aligned.
            ListaParcial.removeElementAt(vetor_indices[aux]);
            tamanho_lista--;
        }

        // setListData re-reads the Vector; without it the JList would still show the removed rows.
        txtListaParcial.setListData(ListaParcial);
    }

    /**
     * Adds the rows selected in txtListaTotal to the end of the print list, with a cap of 7 rows.
     */
    private void jLabel6MouseClicked(MouseEvent evt)
    {
        // Checked up front only to show the message; once the list is already full nothing is
        // added.
        if(ListaParcial.size()==7)
        {
            Util.mensagemInformacao("A quantidade de proponentes por relat\u00f3rio n\u00e3o pode exceder 7");
            return;
        }

        int vetor_indices[] = txtListaTotal.getSelectedIndices();

        // Selections beyond the cap are dropped silently: with 5 rows present and 4 selected, only
        // the first 2 selected (lowest indices) are added. A row already in the print list is
        // added again if selected, since nothing checks for repeats.
        for(int aux=0;aux<vetor_indices.length;aux++)
        {
            if(ListaParcial.size()<7)
            {
                ListaParcial.add(ListaTotal.get(vetor_indices[aux]));
                // The new row's ht2 key is its position in ListaParcial, so the report data stays
                // indexed like the visible list; the value is the same Vector object held in ht1.
                ht2.put(ListaParcial.size()-1,ht1.get(vetor_indices[aux]));
            }
        }

        txtListaParcial.setListData(ListaParcial);
    }

    private void lblBuscarProcessoMouseClicked(MouseEvent evt)
    {
        buscarProcesso();
    }

    /**
     * Preview: the true flag is passed on to RptAnexoLote.emitir.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt){
        ok(true);
    }

    private void btnCancelarActionPerformed(java.awt.event.ActionEvent evt)
    {
        fechar();
    }

    /**
     * Print: the same path as preview, with the flag false.
     */
    private void btnImprimirActionPerformed(ActionEvent evt){
        ok(false);
    }

    protected void eventoF5()
    {
        fechar();
    }

    protected void eventoF6()
    {
        ok(false);
    }

    /**
     * "" and -1 mark that no process is loaded; preencherLabels sets them and a cancelled search
     * resets them, and preencherListaTotal reads them to build its query.
     */
    private String id_processo = "";
    private int id_modalidade = -1;

    /**
     * Texts shown in txtListaTotal; positions match the keys of ht1.
     */
    private Vector ListaTotal = new Vector();
    /**
     * Texts shown in txtListaParcial; positions match the keys of ht2, and an empty list blocks
     * ok().
     */
    private Vector ListaParcial = new Vector();
    /**
     * Print selection handed to the report: position in ListaParcial mapped to the
     * [id_processo_item, description] Vector of that row.
     */
    private Hashtable ht2 = new Hashtable<Integer, Vector>();

    public RltAnexoLote(Acesso acesso)
    {
        super(null, true);
        this.acesso = acesso;
        transacao = acesso.getConexao();
        initComponents();
        // The hidden label is never read elsewhere in this class; it only holds its "m" text.
        txtIdModalidade.setVisible(false);
        // A process already chosen in the global session is loaded directly; otherwise the user is
        // asked to pick one before the dialog is sized.
        if (Global.processo != null) {
            preencherLabels(Global.processo.getId_processo(), Global.processo.getId_modalidade());
            preencherListaTotal();
        } else {
            buscarProcesso();
        }
        // Runs after the labels are filled, because the window height depends on how many lines
        // txtObjeto ends up holding.
        centralizar_form();
    }

    /**
     * Opens the process search dialog; its callback receives the chosen process, or null when
     * nothing was chosen.
     */
    private void buscarProcesso() {
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(transacao, new DlgBuscaProcesso.Callback() {
            public void acao(DlgBuscaProcesso.Processo processo) {
                // On null, the process labels and ids are cleared; the empty txtNProcesso then
                // makes ok() refuse to emit. The lists keep whatever they held before.
                if (processo == null) {
                    txtProcesso.setText("");
                    txtNProcesso.setText("");
                    txtModalidade.setText("");
                    id_processo = "";
                    id_modalidade = -1;
                } else {
                    // Labels first, then the list, since preencherListaTotal uses the ids stored
                    // by preencherLabels.
                    preencherLabels(processo.getId_processo(), processo.getId_modalidade());
                    preencherListaTotal();
                }
            }
        });
        dlg.setExibirProcessosComItens(true);
        dlg.setVisible(true);
    }

    /**
     * Fills the process and object labels, the formatted number and the modality name, and stores
     * the ids for the item query.
     */
    private void preencherLabels(String id_processo, int id_modalidade)
    {
        // Restricted to the current organ and exercise from Global; only the first two selected
        // columns (processo, objeto) are read below.
        String sql =
            "select processo, objeto, presidente, membro_01, membro_02, membro_03 from obtanix_processo "+
            "left join obtanix_comissao on obtanix_processo.id_comissao = obtanix_comissao.id_comissao "+
            "where id_processo="+Util.quotarStr(id_processo)+" "+
            "and id_modalidade = "+id_modalidade+" "+
            "and id_orgao="+Util.quotarStr(Global.Orgao.id)+" "+
            "and id_exercicio="+Global.exercicio;

        try
        {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            // If no matching row exists, both labels are blanked, but the number label and the
            // stored ids are still set from the arguments.
            if (qry.next()) {
                txtProcesso.setText(qry.getString(1));
                txtObjeto.setText(qry.getString(2));
            } else {
                txtProcesso.setText("");
                txtObjeto.setText("");
            }
            // txtNProcesso shows id_processo through the "####/####" mask; ok() uses this text to
            // check that a process is loaded.
            txtNProcesso.setText(Util.mascarar("####/####", id_processo));
            // The ids are stored only when the query above succeeds; on an exception they keep
            // their previous values, and preencherListaTotal then queries with those.
            this.id_processo = id_processo;
            this.id_modalidade = id_modalidade;

            qry.getStatement().close();
            qry.close();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // The second query runs even if the first failed, so the modality label is filled on its
        // own.
        sql = "select nome from obtanix_modalidade where id_modalidade ="+id_modalidade;

        try
        {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next()) {
                txtModalidade.setText(qry.getString(1));
            } else {
                txtModalidade.setText("");
            }

            qry.getStatement().close();
            qry.close();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Reloads both lists from the database, putting every lot item of the current process in both,
     * so by default all lots are selected for printing.
     */
    private void preencherListaTotal()
    {
        // All four structures are cleared together so that list positions and hashtable keys start
        // again from 0.
        ht1.clear();
        ht2.clear();
        ListaTotal.clear();
        ListaParcial.clear();

        try
        {
            // Only items tied to a lot (id_lote not null) are listed, ordered by description
            // (column 2), which fixes the index order used as hashtable keys.
            String sql =
            "SELECT lpi.id_material, lpi.descricao, lpi.id_processo_item FROM obtanix_processo_item lpi where " +
            "lpi.id_exercicio="+Global.exercicio+" and " +
            "lpi.id_orgao="+Util.quotarStr(Global.Orgao.id)+" and " +
            "lpi.id_modalidade="+id_modalidade+" and " +
            "lpi.id_processo="+Util.quotarStr(id_processo)+" and " +
            "lpi.id_lote is not null"+
            " order by 2";

            ResultSet qry = acesso.getConexao().createStatement().executeQuery(sql);

            Vector v1;

            int i=0;

            // i is the position of the row in both lists; ht1 and ht2 receive the same Vector
            // under the same key.
            while(qry.next())
            {
                new Valor();

                ListaTotal.add(qry.getString(2));

                v1 = new Vector();

                v1.add(qry.getInt(3));
                v1.add(qry.getString(2));

                ht1.put(i++, v1);

                // The 7-row cap checked by jLabel6MouseClicked is not applied here, so a process
                // with more lot items starts with all of them in the print list.
                ListaParcial.add(qry.getString(2));
                ht2.put(i-1, v1);
            }

            qry.getStatement().close();
        }catch(Exception e)
        {
            // Wrapped failures propagate to the caller: the constructor, or the search dialog's
            // callback.
            throw new RuntimeException(e);
        }

        // Both JLists read the freshly filled Vectors; an empty result leaves both lists empty,
        // and ok() then reports that the process has no lots.
        txtListaTotal.setListData(ListaTotal);
        txtListaParcial.setListData(ListaParcial);
    }

    private void fechar()
    {
        this.dispose();
    }

    /**
     * Returns the largest of three ints; on ties the later argument wins, e.g. max(5, 5, 3) takes
     * the else branch and returns b = 5.
     */
    private int max(int a, int b, int c)
    {
        if(a>b)
        {
            if(a>c)
            {
                return a;
            }
            else
            {
                return c;
            }
        }
        else
        {
            if(b>c)
            {
                return b;
            }
            else
            {
                return c;
            }
        }
    }
    
    /**
     * Sizes the window to fit the object text and centres it on screen.
     */
    public void centralizar_form()
    {
        // The line count is the number of "<br>"-separated pieces of the label text; text with no
        // "<br>" counts as 1 line.
        int nr_lines = txtObjeto.getText().split("<br>").length;
        
        // 15 pixels per object line are added on top of the packed panel heights, e.g. 300 + 65 +
        // 50 + 12 × 15 = 595.
        int height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight()+nr_lines*15;
        int width = max(pnlCorpo.getWidth(),jPanel1.getWidth(),jPanel2.getWidth());

        // Widening by 100 and lowering by 100 at each pass trades height for width while the
        // window is taller than 590.
        while (height > 590) 
        {
            int anterior = height;
            width+=100;
            height-=100;
            // txtObjeto is resized and the text re-split, so the next height is computed from the
            // new line count.
            txtObjeto.setSize(width,height);
            txtObjeto.forceResized();
            nr_lines = txtObjeto.getText().split("<br>").length;
            height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight()+nr_lines*15;
            // Stops as soon as a pass does not lower the height, so the loop cannot run forever
            // when widening no longer reduces the line count.
            if (height >= anterior)
            {
                break;
            }
        }
        
        // Width is capped at 800; the title font shrinks when the cap is hit.
        if (width > 800) 
        {
           labTitulo.setFont(new Font("Monospaced",Font.BOLD,10));
           width = 800;
        }            
        
        setSize(width, height);
        
        // Centres using the final size from setSize: x = (screen width − window width) / 2, and
        // the same for y.
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int)(dimension.getWidth()-getSize().getWidth())/2;
        int y = (int)(dimension.getHeight()-getSize().getHeight())/2;
        setLocation(x,y);
    }

    /**
     * Shared by print (false) and preview (true): checks that a process and at least one lot are
     * present, emits the report from ht2, then closes the dialog.
     */
    private void ok(Boolean visualizar)
    {
        // The lot check comes first, so with no process loaded and an empty list the user sees the
        // "no lots" message.
        if(ListaParcial.size()==0)
        {
            Util.mensagemErro("Processo atual não contém lotes!");
            return;
        }
        
        if(txtNProcesso.getText().length()==0)
        {
            Util.mensagemErro("Selecione um processo licitatório!");
            return;
        }        

        // Report header values: process text, modality name, and the masked process number, in
        // that order.
        String param_vet[] = new String[3];
        param_vet[0] = txtProcesso.getText();
        param_vet[1] = txtModalidade.getText();
        param_vet[2] = txtNProcesso.getText();

        // The report gets ht2 itself, so the lots and their order are those of the right-hand list
        // as it stands.
        RptAnexoLote rpt = new RptAnexoLote(acesso, param_vet, ht2);

        try 
        {
            // A report failure only prints its stack trace; the dialog still closes below.
            rpt.emitir(visualizar);            
        } 
        catch (Exception ex) 
        {
            ex.printStackTrace();
        }

        fechar();
    }
}
