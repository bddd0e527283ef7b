/*
 * Collects a contract and a delivery-status filter, builds a SQL query listing that contract's
 * process items with quantity, unit value and amount already delivered, and passes it to
 * RptCronogramaEntrega for display. The constructor builds the Swing form, centres it, and opens a
 * contract search dialog. The search dialog's callback stores the chosen contract id in a field
 * and shows it in the body label. The buttons and the F5, F6 and F7 overrides all lead to ok or
 * fechar. ok reads the selected radio button to choose extra WHERE, GROUP BY and HAVING text, runs
 * the report, then disposes the dialog.
 */
package obtanix;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * Extends HotkeyDialog and overrides its eventoF5, eventoF6 and eventoF7 hooks below so they match
 * the buttons labelled F5, F6 and F7.
 */
public class RltCronogramaEntrega extends HotkeyDialog {

    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JLabel jLabel2;
    private JLabel jLabel6;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JLabel labTitulo;
    private JLabel lblContrato;
    private JPanel pnlCorpo;
    private JRadioButton rdAVencer;
    private JRadioButton rdEntregue;
    private JRadioButton rdMotorista4;
    private JRadioButton rdTodos;
    private JRadioButton rdVencido;
    /**
     * Supplied by the caller and used twice: to open a new transaction for the contract search,
     * and to build the report in ok.
     */
    private Acesso acesso;
    /**
     * Stays null until the search callback receives a non-null contract; ok puts it both into the
     * WHERE clause and into the report title.
     */
    private String id_contrato;
    
    /**
     * Same action as the "F7 - Visualizar" button: both call ok(true).
     */
    @Override
    protected void eventoF7() {
        ok(true);
    }

    /**
     * Lays out three regions of the content pane: a header at NORTH, the button bar at SOUTH, and
     * the contract label plus filter box at CENTER. Every other method reads these fields, so this
     * must run first.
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
        jSeparator2 = new JSeparator();
        lblContrato = new JLabel();
        jPanel5 = new JPanel();
        rdTodos = new JRadioButton();
        rdEntregue = new JRadioButton();
        rdVencido = new JRadioButton();
        rdAVencer = new JRadioButton();

        Group.add(rdMotorista4);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);

        // Closing the window through the frame decoration disposes it, which is the same end state
        // that fechar produces.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");


        jPanel1.setBackground(new Color(249, 250, 255));
        jPanel1.setPreferredSize(new Dimension(100, 65));

        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("CRONOGRAMA DE ENTREGA DOS ITENS DO CONTRATO");

        jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The preferred gap, which can stretch to Short.MAX_VALUE, absorbs any spare width. This
        // keeps the title and subtitle on the left and pushes the printer icon to the right edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
                    .add(labTitulo)
                    .add(jLabel2))
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jLabel6)
                .addContainerGap())
        );
        // The icon sits in the parallel group beside the stacked labels, so the header is as tall
        // as the taller of the two.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel1Layout.createSequentialGroup()
                .addContainerGap()
                .add(labTitulo, GroupLayout.PREFERRED_SIZE, 14, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jLabel2))
            .add(jLabel6)
        );

        // The header goes at NORTH, so BorderLayout gives it its preferred height of 65 and
        // stretches it across the dialog's width.
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());

        jPanel4.setBackground(new Color(237, 237, 237));
        jPanel4.setOpaque(false);

        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        // Each button listener only forwards to a private handler; the behaviour lives in those
        // handlers and in ok.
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
        // Buttons run left to right as Imprimir, Visualizar, Cancelar. The trailing container gap
        // is at least 70 px and stretches, so the buttons stay at the left while the separator
        // spans the full width.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel4Layout.createSequentialGroup()
                .addContainerGap()
                .add(btnImprimir)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnVisualizar)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(btnCancelar)
                .addContainerGap(70, Short.MAX_VALUE))
            .add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 383, Short.MAX_VALUE)
        );

        // The separator is fixed at 10 px high. The three buttons are baseline-aligned, and a
        // fixed 13 px gap sits below them inside the 50 px bar.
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

        jSeparator2.setBackground(new Color(239, 243, 231));
        jSeparator2.setForeground(new Color(183, 206, 228));

        lblContrato.setFont(new Font("SansSerif", 1, 11));
        lblContrato.setText("Contrato:");
        

        jPanel5.setBackground(new Color(249, 250, 255));
        jPanel5.setBorder(BorderFactory.createTitledBorder(null, "Filtros", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Bitstream Vera Sans", 1, 11)));

        rdTodos.setBackground(new Color(249, 250, 255));
        Group.add(rdTodos);
        rdTodos.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdTodos.setSelected(true);
        rdTodos.setText("Todos");
        rdTodos.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdTodos.setHorizontalAlignment(SwingConstants.CENTER);
        rdTodos.setMargin(new Insets(0, 0, 0, 0));

        rdEntregue.setBackground(new Color(249, 250, 255));
        Group.add(rdEntregue);
        rdEntregue.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdEntregue.setText("Entregues");
        rdEntregue.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdEntregue.setHorizontalAlignment(SwingConstants.CENTER);
        rdEntregue.setMargin(new Insets(0, 0, 0, 0));
        rdEntregue.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdEntregueActionPerformed(evt);
            }
        });

        rdVencido.setBackground(new Color(249, 250, 255));
        Group.add(rdVencido);
        rdVencido.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdVencido.setText("Vencidos");
        rdVencido.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdVencido.setHorizontalAlignment(SwingConstants.CENTER);
        rdVencido.setMargin(new Insets(0, 0, 0, 0));

        rdAVencer.setBackground(new Color(249, 250, 255));
        Group.add(rdAVencer);
        rdAVencer.setFont(new Font("Bitstream Vera Sans", 0, 11));
        rdAVencer.setText("A Vencer");
        rdAVencer.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdAVencer.setHorizontalAlignment(SwingConstants.CENTER);
        rdAVencer.setMargin(new Insets(0, 0, 0, 0));
        rdAVencer.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                rdAVencerActionPerformed(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // The four filters sit in one row with fixed gaps of 28, 31 and 28 px. Each button may
        // grow, so extra width is shared among them.
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(rdTodos, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(28, 28, 28)
                .add(rdEntregue, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(31, 31, 31)
                .add(rdAVencer, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(28, 28, 28)
                .add(rdVencido, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.LEADING)
            .add(jPanel5Layout.createSequentialGroup()
                .add(jPanel5Layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(rdTodos)
                    .add(rdVencido)
                    .add(rdEntregue)
                    .add(rdAVencer))
                .addContainerGap())
        );

        // All four buttons get the same accessible name, so assistive tools announce them as one
        // Situacao choice.
        rdTodos.getAccessibleContext().setAccessibleName("Situacao");
        rdEntregue.getAccessibleContext().setAccessibleName("Situacao");
        rdVencido.getAccessibleContext().setAccessibleName("Situacao");
        rdAVencer.getAccessibleContext().setAccessibleName("Situacao");

        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jSeparator2)
            .add(pnlCorpoLayout.createSequentialGroup()
                .addContainerGap()
                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(pnlCorpoLayout.createSequentialGroup()
                        .add(lblContrato)
                        .add(0, 0, Short.MAX_VALUE))
                    .add(GroupLayout.TRAILING, jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );

        // The flexible gap between the contract label and the filter box takes up any extra
        // height, which keeps the filter box near the bottom of the body.
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(pnlCorpoLayout.createSequentialGroup()
                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 7, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(lblContrato)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        jPanel5.getAccessibleContext().setAccessibleName("Filtros");

        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

        // pack sizes the dialog to its preferred layout, but the constructor then calls
        // centralizar_form, which replaces that size with a fixed 400 by 250.
        pack();
    }

    /**
     * Same as F7: calls ok with true, then ok closes the dialog.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt) {
        ok(true);
    }

    /**
     * Cancels by disposing the dialog; no report is built.
     */
    private void btnCancelarActionPerformed(ActionEvent evt) {
        fechar();
    }

    /**
     * Same as F6: calls ok with false.
     */
    private void btnImprimirActionPerformed(ActionEvent evt) {
        ok(false);
    }

    private void rdAVencerActionPerformed(java.awt.event.ActionEvent evt) {
    }

    private void rdEntregueActionPerformed(java.awt.event.ActionEvent evt) {
    }

    /**
     * Keyboard counterpart of "F5 - Cancelar".
     */
    @Override
    protected void eventoF5() {
        fechar();
    }

    /**
     * Keyboard counterpart of "F6 - Imprimir".
     */
    @Override
    protected void eventoF6() {
        ok(false);
    }

    /**
     * The order matters. Components must exist before centralizar_form sizes the window and before
     * the search callback writes into lblContrato.
     */
    public RltCronogramaEntrega(Acesso acesso) {
        // Passes a null owner and true to HotkeyDialog's constructor.
        super(null, true);
        this.acesso = acesso;
        initComponents();
        centralizar_form();
	// Opens the contract search as the last step of construction, so the label it may update
	// already exists.
	buscarContrato();
    }
    
    /**
     * Opens DlgBuscaContrato on a fresh transaction from acesso. The anonymous callback is the
     * only code that sets id_contrato.
     */
    private void buscarContrato() {

        DlgBuscaContrato dlg = new DlgBuscaContrato(acesso.novaTransacao(), new DlgBuscaContrato.Callback() {
            public void acao(DlgBuscaContrato.Contrato contrato) {
                // A null contract leaves both id_contrato and the label unchanged, so a later ok
                // would run with the previous value or null.
                if(contrato != null) {
                    id_contrato = contrato.getId_contrato();
                    lblContrato.setText("Contrato: " + contrato.getId_contrato());
                }
            }
        });
        dlg.setVisible(true);
    }

    /**
     * Shared exit path for cancel and for the end of ok.
     */
    private void fechar() {
        dispose();
    }
    
    /**
     * Sets a fixed 400 by 250 size, then centres the dialog. Each cast applies to the difference
     * before the integer division by 2. On a 1366x768 screen this gives x=(1366-400)/2=483 and
     * y=(768-250)/2=259. On a screen smaller than the dialog, the coordinates go negative.
     */
    public void centralizar_form() {
        setSize(400,250);
        Dimension dimension = getToolkit().getScreenSize();
        int x = (int) (dimension.getWidth() - getSize().getWidth())/2;
        int y = (int) (dimension.getHeight() - getSize().getHeight())/2;
        setLocation(x, y);
    }

    /**
     * Builds the query, runs the report and closes the dialog, in that order.
     */
    private void ok(Boolean visualizar) {
        // Each row is one process item of the contract's process, joined to its material. VALOR is
        // the pregão negotiation price (STATUS 3) when ID_MODALIDADE is 7, and otherwise the
        // cotação price where VENCEDOR is 2. ENTREGUES sums matching compra_item quantities for
        // the same material, and COALESCE turns "no purchases" into 0.
        String sql = "SELECT DISTINCT M.ID_MATERIAL, M.NOME, PI.DESCRICAO, PI.QUANTIDADE, P.ID_PROCESSO, " +
                "CASE P.ID_MODALIDADE WHEN 7 THEN PN.valor_unitario ELSE LC.vl_unitario END AS VALOR, COALESCE(SUM(CI.QUANTIDADE), 0) AS ENTREGUES \n"
                + " FROM OBTANIX_PROCESSO P \n" +
                "inner join obtanix_processo_item pi on p.ID_PROCESSO = pi.id_processo and p.ID_MODALIDADE = pi.id_modalidade\n" +
                "and p.id_orgao = pi.id_orgao and p.id_exercicio = pi.id_exercicio\n" +
                "left join estoque_material m on m.id_material = pi.id_material\n" +
                " INNER JOIN CONTABIL_CONTRATO CC ON CC.ID_OBTANIX=P.ID_PROCESSO AND CC.ID_MODALIDADE = P.ID_MODALIDADE AND CC.ID_ORGAO = P.ID_ORGAO\n" +
                "LEFT JOIN compra c ON c.id_orgao = p.id_orgao and c.id_exercicio = p.id_exercicio and c.id_contrato = cc.id_contrato \n" +
                "LEFT join compra_item ci on ci.id_compra = c.id_compra and ci.id_exercicio = c.id_exercicio and ci.ID_ORGAO = c.id_orgao and m.id_material = ci.id_material" +
                "\nLEFT JOIN OBTANIX_PREGAO_NEGOCIACAO PN ON PN.id_processo_item = PI.id_processo_item AND PN.STATUS = 3\n" +
                
                "\nLEFT JOIN obtanix_cotacao LC ON LC.id_processo_item = PI.id_processo_item AND LC.VENCEDOR = 2\n"+
                
                "WHERE P.id_orgao=" + Util.quotarStr(Global.Orgao.id) +
                " and cc.id_contrato = " + Util.quotarStr(id_contrato);
        
        // The text appended here must keep its order. Any extra "and" condition has to extend the
        // WHERE clause before the GROUP BY, and HAVING has to come after it.
        String filtro = "";   
     
        // Entregues: the HAVING keeps only items with a summed delivered quantity above 0. For
        // example, two purchase lines of 3 and 2 give ENTREGUES 5 and the item is kept, while an
        // item with no purchase gives 0 and is dropped.
        if(rdEntregue.isSelected()) {
            // GROUP BY 1 to 6 refers to the first six select-list positions, ID_MATERIAL through
            // VALOR. This lets SUM aggregate per item, and every branch must include it.
            filtro+="\ngroup by 1,2,3,4,5,6" + "\nhaving COALESCE(SUM(CI.QUANTIDADE), 0) > 0";
            
        } else if(rdAVencer.isSelected()) {
            // A Vencer: keeps rows whose purchase has no delivery deadline or a deadline of today
            // or later. Because the filter is in WHERE, it applies before summing, so ENTREGUES
            // counts only those purchases.
            filtro+="\nand (c.vencimento_entrega is null or c.vencimento_entrega >= current_date)" + "\ngroup by 1,2,3,4,5,6";
            
        } else if(rdVencido.isSelected()) { 
            // Vencidos: keeps deadlines strictly before today. Rows with a null
            // vencimento_entrega, including items with no purchase at all, fail the comparison and
            // drop out.
            filtro+= "\nand c.vencimento_entrega < current_date"+ "\ngroup by 1,2,3,4,5,6" ;            
            
        }else{
            filtro+="\ngroup by 1,2,3,4,5,6";
        }
	
	System.out.println(sql+filtro);
        // The title suffix names the contract, for example " - CONTRATO 12" when id_contrato is
        // "12".
        RptCronogramaEntrega rpt = new RptCronogramaEntrega(acesso, sql + filtro," - CONTRATO " + id_contrato);
        // Any exception from displaying the report is printed rather than propagated, and fechar
        // below still runs, so the dialog closes either way.
        try {
            rpt.exibirRelatorio();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        fechar();
    }
    
}
