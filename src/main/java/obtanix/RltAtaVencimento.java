/*
 * Shows a dialog where the user picks a due-date period and a status filter for "ata" records. It
 * turns those choices into a SQL query and hands it to RptVencimentoContratoAta to preview or
 * print. The constructor stores the Acesso, builds the widgets with initComponents, then sizes and
 * centres the window with centralizar_form, which reads the packed panel sizes and so must run
 * after initComponents. Every button and every F5, F6 or F7 hook ends in either fechar or ok. ok
 * reads the two date fields, the selected radio button and the checkbox, builds and shows the
 * report, then disposes the dialog.
 */
package obtanix;

import componente.Acesso;
import componente.EddyFormattedTextField;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Overrides the eventoF5, eventoF6 and eventoF7 hooks inherited from HotkeyDialog so the function
 * keys match the button captions: F5 closes, F6 prints and F7 previews.
 */
public class RltAtaVencimento extends HotkeyDialog{

    /**
     * Connection obtained from acesso.getConexao() in the constructor.
     */
    private Connection transacao;
    /**
     * Kept so ok can pass it as the first argument of RptVencimentoContratoAta.
     */
    private Acesso acesso;
    private int id_modalidade;
    private String id_processo;    
    
    /**
     * F7 takes the same path as the Visualizar button: ok(true) builds the query and runs the
     * report in preview mode.
     */
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Builds three regions of the content pane: a header panel in the north, a button bar in the
     * south and the filter body in the centre. It ends with pack so the panels have real sizes
     * before the constructor calls centralizar_form.
     */
    private void initComponents() {
        Group = new ButtonGroup();
        rdMotorista4 = new JRadioButton();
        jPanel1 = new JPanel();
        labTitulo = new JLabel();
        jLabel2 = new JLabel();
        jLabel6 = new JLabel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        btnCancelar = new JButton();
        btnImprimir = new JButton();
        jSeparator3 = new JSeparator();
        btnVisualizar = new JButton();
        pnlCorpo = new JPanel();
        jSeparator1 = new JSeparator();
        jPanel3 = new JPanel();
        txtObjeto = new EddydataLabel();
        rdVencidos = new JRadioButton();
        rdTodos = new JRadioButton();
        rdAVencer = new JRadioButton();
        jSeparator2 = new JSeparator();
        jLabel7 = new JLabel();
        jLabel8 = new JLabel();
        txtData1 = new EddyFormattedTextField();
        jLabel1 = new JLabel();
        txtData2 = new EddyFormattedTextField();
        chkModeloPaisagem = new Checkbox();

        Group.add(rdMotorista4);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);

        // Closing from the window frame disposes the dialog, which is the same outcome as fechar.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");

        jPanel1.setBackground(new Color(249, 250, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("VENCIMENTO DE ATA");

        jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, 143, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(jPanel1Layout.createSequentialGroup()
                        .add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jLabel2))
                    .add(jLabel6))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The header sits in the north, jPanel2 with the buttons in the south and pnlCorpo fills
        // the centre, so extra window space goes to pnlCorpo.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button listener delegates to a private handler, so the buttons and the key hooks
        // share the same ok and fechar calls.
        btnCancelar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });

        btnImprimir.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });

        jSeparator3.setBackground(new Color(238, 238, 238));
        jSeparator3.setForeground(new Color(183, 206, 228));

        btnVisualizar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(86, Short.MAX_VALUE))
            .add(2, jSeparator3, GroupLayout.DEFAULT_SIZE, 399, Short.MAX_VALUE)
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

        jPanel2.add(jPanel4, BorderLayout.CENTER);

        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new Color(249, 250, 255));

        jSeparator1.setBackground(new Color(239, 243, 231));
        jSeparator1.setForeground(new Color(183, 206, 228));

        jPanel3.setBorder(BorderFactory.createTitledBorder(null, "Filtros", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));
        jPanel3.setFont(new Font("Bitstream Vera Sans", 1, 11));
        jPanel3.setOpaque(false);

        // txtObjeto is top aligned and monospaced. centralizar_form splits its text on "<br>" to
        // estimate its line count at 15 pixels per line.
        txtObjeto.setVerticalAlignment(SwingConstants.TOP);
        txtObjeto.setFont(new Font("Monospaced", 0, 12));
        txtObjeto.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent evt) {
                txtObjetoComponentResized(evt);
            }
        });
        txtObjeto.addPropertyChangeListener(new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                txtObjetoPropertyChange(evt);
            }
        });

        // The three status buttons share Group, so selecting one clears the others and ok finds at
        // most one of them selected.
        Group.add(rdVencidos);
        rdVencidos.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdVencidos.setText("Vencidos");
        rdVencidos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdVencidos.setHorizontalAlignment(SwingConstants.CENTER);
        rdVencidos.setMargin(new Insets(0, 0, 0, 0));
        rdVencidos.setOpaque(false);
        rdVencidos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdVencidosActionPerformed(evt);
            }
        });

        Group.add(rdTodos);
        rdTodos.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdTodos.setSelected(true);
        rdTodos.setText("Todos");
        rdTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdTodos.setHorizontalAlignment(SwingConstants.CENTER);
        rdTodos.setMargin(new Insets(0, 0, 0, 0));
        rdTodos.setOpaque(false);
        rdTodos.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdTodosActionPerformed(evt);
            }
        });

        Group.add(rdAVencer);
        rdAVencer.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdAVencer.setText("A Vencer");
        rdAVencer.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdAVencer.setHorizontalAlignment(SwingConstants.CENTER);
        rdAVencer.setMargin(new Insets(0, 0, 0, 0));
        rdAVencer.setOpaque(false);
        rdAVencer.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                rdAVencerActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel3Layout.createSequentialGroup()
                .add(rdTodos, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                .add(49, 49, 49)
                .add(rdAVencer, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                .add(43, 43, 43)
                .add(rdVencidos, GroupLayout.PREFERRED_SIZE, 75, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(txtObjeto)
                .addContainerGap())
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.LEADING)
            .add(2, jPanel3Layout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel3Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdTodos)
                    .add(rdVencidos)
                    .add(txtObjeto, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .add(rdAVencer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .add(84, 84, 84))
        );

        jSeparator2.setBackground(new Color(239, 243, 231));
        jSeparator2.setForeground(new Color(183, 206, 228));

        jLabel7.setText("Filtros:");

        jLabel8.setText("Período:");

        txtData1.setForeground(new Color(0, 0, 255));
        txtData1.setFont(new Font("Bitstream Vera Sans", 0, 12));
        // The mask takes groups of two, two and four digits separated by slashes. ok passes the
        // typed text to Util.parseBrStrToDate.
        txtData1.setMask("##/##/####");
        txtData1.setName(""); // NOI18N

        jLabel1.setFont(new Font("Dialog", 0, 12));
        jLabel1.setText("à");

        txtData2.setForeground(new Color(0, 0, 255));
        txtData2.setFont(new Font("Bitstream Vera Sans", 0, 12));
        txtData2.setMask("##/##/####");
        txtData2.setName(""); // NOI18N
        txtData2.setPreferredSize(new Dimension(55, 40));

        // Its boolean state is the last argument given to RptVencimentoContratoAta in ok.
        chkModeloPaisagem.setLabel("Modelo 2");
        chkModeloPaisagem.setName(""); // NOI18N
        chkModeloPaisagem.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent evt) {
                chkModeloPaisagemItemStateChanged(evt);
            }
        });

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator1)
                .add(18, 18, 18)
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 82, GroupLayout.PREFERRED_SIZE))
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(txtData1, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.UNRELATED)
                        .add(jLabel1)
                        .add(28, 28, 28)
                        .add(txtData2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
                    .add(jLabel7)
                    .add(jLabel8)
                    .add(chkModeloPaisagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(jPanel3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(30, Short.MAX_VALUE))
        );
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
                    .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 7, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel8)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(txtData1, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
                    .add(jLabel1)
                    .add(txtData2, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
                .add(18, 18, 18)
                .add(jLabel7)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jPanel3, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED, 19, Short.MAX_VALUE)
                .add(chkModeloPaisagem, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .add(21, 21, 21))
        );

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack gives the dialog its preferred size. centralizar_form replaces that size right
        // after the constructor calls it.
        pack();
    }

    /**
     * The Visualizar button calls ok(true), the preview path.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * Cancel disposes the dialog without building any query or report.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * The Imprimir button calls ok(false), the print path, the same as F6.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    private void rdAVencerActionPerformed(ActionEvent evt) {
        
    }

    private void rdTodosActionPerformed(ActionEvent evt) {
        
    }

    private void rdVencidosActionPerformed(ActionEvent evt) {
        
    }

    private void txtObjetoPropertyChange(PropertyChangeEvent evt) {
    }

    private void txtObjetoComponentResized(ComponentEvent evt) {
    }

    private void chkModeloPaisagemItemStateChanged(ItemEvent evt) {
    }

    /**
     * F5 matches the Cancelar caption and only closes the dialog.
     */
    protected void eventoF5() {
        fechar();
    }

    /**
     * F6 matches the Imprimir caption and runs the report in print mode.
     */
    protected void eventoF6() {
        this.ok(false);
    }

    /**
     * The connection is read from acesso before the widgets exist. centralizar_form must come
     * after initComponents because it reads the heights of the packed panels and the text of
     * txtObjeto.
     */
    public RltAtaVencimento(Acesso acesso) {
        super(null, true);
        
        this.acesso = acesso;        
        this.transacao = acesso.getConexao();     

        this.initComponents();
        centralizar_form();
    }    

    /**
     * Disposing releases the dialog window. Cancel, F5 and the end of ok all call this.
     */
    private void fechar() {
        this.dispose();
    }

    /**
     * Returns the largest of three ints through nested comparisons. On a tie the later argument is
     * returned, which is the same number. Example: max(400, 380, 410) finds a > b, then fails a >
     * c, so it returns c = 410.
     */
    private int max(int a, int b, int c) {
        if (a > b){
            if (a > c) {
                return a;
            }
            else {
                return c;
            }
        }else{
            if (b > c) {
                return b;
            }
            else {
                return c;
            }
        }
    }

    /**
     * Estimates the dialog height from the three panel heights plus 15 pixels per "<br>" line of
     * txtObjeto. It widens the dialog in 100-pixel steps until that estimate is at most 560, caps
     * the width at 800, then centres the window on the screen.
     */
    public void centralizar_form(){
        // String.split drops trailing empty pieces, and an empty text still gives one piece. So ""
        // counts as 1 line, "a<br>b" as 2 and "a<br>" as 1.
        int NR_LINES = txtObjeto.getText().split("<br>").length;
        // Example: panel heights of 300, 65 and 50 with 12 lines give 415 + 12*15 = 595, which is
        // over 560.
        int height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight() + NR_LINES*15;
        int width = max(pnlCorpo.getWidth(),jPanel1.getWidth(),jPanel2.getWidth());

        // Each pass adds 100 to the width and hands txtObjeto a size 100 pixels shorter. It then
        // forces the label to lay out its text again and recomputes the height from the new line
        // count, so the subtraction only reaches the label. With the 595 example, if the wider
        // label needs 8 lines, the height becomes 415 + 120 = 535 and the loop stops.
        while (height > 560) {
            width += 100;
            height -= 100;
            txtObjeto.setSize(width, height);

            txtObjeto.forceResized();
            NR_LINES = txtObjeto.getText().split("<br>").length;
            height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight() + NR_LINES * 15;
        }

        // Above 800 pixels the label switches to a 10-point monospaced font and a char size one
        // smaller, and is laid out again. The width is then clamped to 800, but height is not
        // recomputed after this shrink.
        if (width > 800) {            
            txtObjeto.setFont(new Font("Monospaced", Font.PLAIN, 10));
            txtObjeto.setCharSize(txtObjeto.getCharSize() - 1);
            txtObjeto.forceResized();
            width = 800;
        }

        // The final size adds 30 pixels to the height estimate.
        this.setSize(width, height + 30);

        Dimension dim = getToolkit().getScreenSize();
        // The int cast applies to the difference before the integer division. Example: a 1366x768
        // screen and a 450x445 dialog give x = 916/2 = 458 and y = 323/2 = 161.
        int x = (int) (dim.getWidth() - this.getSize().getWidth()) / 2;
        int y = (int) (dim.getHeight() - this.getSize().getHeight()) / 2;
        this.setLocation(x, y);
    }

    /**
     * visualizar is true from the Visualizar button and F7, and false from Imprimir and F6. It
     * reaches the report unchanged.
     */
    private void ok(Boolean visualizar){
        // The raw texts are kept as typed and go to the report alongside the converted dates.
        String inicio = txtData1.getText();
        String fim = txtData2.getText();
        
        //atual
        java.util.Date data = new java.util.Date();
        // Today's date in year-month-day order, built with the Util getters. Only the Vencidos and
        // A Vencer branches use it.
        String atual = Util.getAno(data) + "-" + Util.getMes(data) + "-" + Util.getDia(data);
        
        // Parsing into Date and rebuilding the parts gives year-month-day strings for comparing
        // a.termino in SQL.
        java.util.Date iniciodate = Util.parseBrStrToDate(inicio);
        java.util.Date fimdate = Util.parseBrStrToDate(fim);                

        String iniciosql = Util.getAno(iniciodate) + "-" + Util.getMes(iniciodate) + "-" + Util.getDia(iniciodate);
        String fimsql = Util.getAno(fimdate) + "-" + Util.getMes(fimdate) + "-" + Util.getDia(fimdate);
                
        String sql = "";
        String titulo = "";
        
        // The three checks are separate ifs, not else-if. Because the buttons share Group, only
        // the selected one sets sql and titulo.
        if (rdTodos.isSelected()) {
            // Each row carries the ata id, supplier name, start and end dates, and the process
            // objeto, id_processo and processo. A correlated subquery sums quantidade*valor over
            // all items of the same ata. The process join matches P.processo to a.ID_PROCESSO, and
            // BETWEEN includes both period ends. Rows sort by characters 5 to 12 of
            // id_ataregistro, with characters 1 to 4 breaking ties, so an id "ABCDEFGH" sorts
            // first by "EFGH", then by "ABCD".
            sql =  
                "select  a.id_ataregistro,f.nome,a.inicio,a.termino,(select sum(ai.quantidade*ai.valor) from obtanix_ataregistro_item ai inner join\n" +
                "                                                obtanix_ataregistro a2 on a2.id_ataregistro = ai.id_ataregistro\n" +
                "                                                where a2.id_ataregistro = a.id_ataregistro\n" +
                "                                                group by a2.id_ataregistro) as valor, p.objeto,p.id_processo,p.processo\n" +
                "from  obtanix_ataregistro a\n" +
                "inner join fornecedor f on f.id_fornecedor  = a.id_fornecedor\n" +
                "inner join OBTANIX_PROCESSO P on P.processo  = a.ID_PROCESSO\n" +"\n"+
                "where a.termino between " + Util.quotarStr(iniciosql) + " and " + Util.quotarStr(fimsql) + "\n order by substring(id_ataregistro from 5 for 8) , substring(id_ataregistro from 1 for 4)";
            // The title is passed with the query so the report shows which filter produced it.
            titulo = "Vencimento Ata - Todos";
        }
        
        // Vencidos adds a strict a.termino < today, so an ata ending today is not listed here.
        if (rdVencidos.isSelected()) {
            sql = 
                "select  a.id_ataregistro,f.nome,a.inicio,a.termino,(select sum(ai.quantidade*ai.valor) from obtanix_ataregistro_item ai inner join\n" +
                "                                                obtanix_ataregistro a2 on a2.id_ataregistro = ai.id_ataregistro\n" +
                "                                                where a2.id_ataregistro = a.id_ataregistro\n" +
                "                                                group by a2.id_ataregistro) as valor, p.objeto,p.id_processo,p.processo\n" +
                "from  obtanix_ataregistro a\n" +
                "inner join fornecedor f on f.id_fornecedor  = a.id_fornecedor \n" +
                "inner join OBTANIX_PROCESSO P on P.processo  = a.ID_PROCESSO\n" +
                "where a.termino between " + Util.quotarStr(iniciosql) + " and " + Util.quotarStr(fimsql) + "\n" +
                "and a.termino < " + Util.quotarStr(atual) + " \n"+
                "order by substring(id_ataregistro from 5 for 8) , substring(id_ataregistro from 1 for 4)";
            titulo="Vencimento Ata - Vencidos";
        }
        
        if (rdAVencer.isSelected()) {
            sql =
                "select  a.id_ataregistro,f.nome,a.inicio,a.termino,(select sum(ai.quantidade*ai.valor) from obtanix_ataregistro_item ai inner join\n" +
                "                                                obtanix_ataregistro a2 on a2.id_ataregistro = ai.id_ataregistro\n" +
                "                                                where a2.id_ataregistro = a.id_ataregistro\n" +
                "                                                group by a2.id_ataregistro) as valor, p.objeto,p.id_processo,p.processo\n" +
                "from  obtanix_ataregistro a\n" +
                "inner join fornecedor f on f.id_fornecedor  = a.id_fornecedor\n" +
                "inner join OBTANIX_PROCESSO P on P.processo  = a.ID_PROCESSO\n"+"\n"+                
                "where a.termino between " + Util.quotarStr(iniciosql) + " and " + Util.quotarStr(fimsql) + "\n" +
                "and a.termino >= " + Util.quotarStr(atual)+ "\n"+
                " order by substring(id_ataregistro from 5 for 8) , substring(id_ataregistro from 1 for 4)";
            titulo="Vencimento Ata - A vencer";
        }
        // The report receives the Acesso, the mode, the query, the raw period texts, the title and
        // the checkbox state. exibirRelatorio runs it, and the dialog is disposed right after.
        RptVencimentoContratoAta rpt = new RptVencimentoContratoAta(acesso,visualizar,sql,inicio,fim,titulo,chkModeloPaisagem.getState());
        rpt.exibirRelatorio();
        fechar();
    }
    // Variables declaration - do not modify
    private ButtonGroup Group;
    /**
     * Its caption shows the F5 key that also triggers it.
     */
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private Checkbox chkModeloPaisagem;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    /**
     * Header panel in the north; centralizar_form counts its height.
     */
    private JPanel jPanel1;
    /**
     * South panel holding jPanel4 with the three buttons; its height is part of the size estimate.
     */
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    /**
     * Centre panel with the period fields, the filters and the checkbox; its width and height feed
     * centralizar_form.
     */
    private JPanel pnlCorpo;
    /**
     * Adds the a.termino >= today condition in ok.
     */
    private JRadioButton rdAVencer;
    private JRadioButton rdMotorista4;
    /**
     * Selected at start; adds no condition beyond the period.
     */
    private JRadioButton rdTodos;
    /**
     * Adds the a.termino < today condition in ok.
     */
    private JRadioButton rdVencidos;
    /**
     * Start of the period; ok converts it to the lower bound of the BETWEEN on a.termino.
     */
    private EddyFormattedTextField txtData1;
    /**
     * End of the period; ok converts it to the upper bound of the BETWEEN on a.termino.
     */
    private EddyFormattedTextField txtData2;
    /**
     * Its text and its forceResized and setCharSize calls drive the sizing loop in
     * centralizar_form.
     */
    private EddydataLabel txtObjeto;
    // End of variables declaration
}
