/*
 * Shows a dialog from which one of two legislation reports is emitted: a "Lei de Licitações"
 * button bound to RptLeiLicitacoes, a "Lei de Pregões" button bound to RptLeiPregoes, and a close
 * button. The constructor takes the database connection from the given Acesso, builds and packs
 * the Swing components, then sizes and centres the window from the packed panel sizes. Each report
 * action creates its report with that shared connection, calls emitir(true), prints any exception
 * and disposes the dialog, so the window closes after every emission attempt. The F5 hook closes
 * the dialog, and the F6 and F7 hooks emit the Lei de Licitações report.
 */
package obtanix;

import componente.Acesso;
import componente.HotkeyDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

/**
 * 
 * Classe para Impressao de Leis
 * 
 */
public class RltLegislacoes extends HotkeyDialog {
	
	/**
	 * F7 hook: takes the same path as the Lei de Licitações button, so it emits that report and
	 * closes the dialog.
	 */
	protected void eventoF7() {
		ok(true);
	}

	 private ButtonGroup Group;
	    private JButton btnCancelar;
	    private JButton btnLeiLicitacoes;
		    private JButton btnLeiPregoes;
	    private JLabel jLabel2;
	    private JLabel jLabel6;
	    private JPanel jPanel1;
	    private JPanel jPanel2;
	    private JPanel jPanel4;
	    private JSeparator jSeparator1;
	    private JSeparator jSeparator2;
	    private JSeparator jSeparator3;
	    private JLabel labTitulo;
	    private JPanel pnlCorpo;
	    private JRadioButton rdMotorista4;
	    private JLabel txtModalidade;
	    private JLabel txtNProcesso;
	    /**
	     * Its text is split on <br> by centralizar_form to estimate the dialog height;
	     * forceResized and the char-size accessors used there belong to this label type.
	     */
	    private EddydataLabel txtObjeto;
	    private JLabel txtProcesso;
	    /**
	     * Taken once from Acesso in the constructor and handed unchanged to whichever report is
	     * emitted; nothing in this class opens or closes it.
	     */
	    private Connection transacao;

	    /**
	     * Creates every component and places the header (title, hint, icon) at NORTH, the close
	     * bar at SOUTH and the body with both report buttons and txtObjeto at CENTER, then packs;
	     * centralizar_form reads the sizes this leaves behind.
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
	        jSeparator3 = new JSeparator();
	        pnlCorpo = new JPanel();
	        jSeparator1 = new JSeparator();
	        txtNProcesso = new JLabel();
	        txtProcesso = new JLabel();
	        txtModalidade = new JLabel();
	        jSeparator2 = new JSeparator();
	        txtObjeto = new EddydataLabel();
	        btnLeiLicitacoes = new JButton();
	        btnLeiPregoes = new JButton();

	        Group.add(rdMotorista4);
	        rdMotorista4.setSelected(true);
	        rdMotorista4.setText("Marca");
	        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
	        rdMotorista4.setMargin(new Insets(0, 0, 0, 0));
	        rdMotorista4.setOpaque(false);

	        // Closing from the window frame disposes the dialog, the same effect fechar has, but
	        // without passing through fechar.
	        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	        setTitle("Imprimir");

	        jPanel1.setBackground(new Color(249, 250, 255));
	        jPanel1.setPreferredSize(new Dimension(100, 65));

	        labTitulo.setFont(new Font("Bitstream Vera Sans", 1, 12));
	        labTitulo.setText("Legisla\u00e7\u00f5es Relacionadas");

	        jLabel2.setFont(new Font("Bitstream Vera Sans", 0, 11));
	        jLabel2.setText("Selecione as op\u00e7\u00f5es para a impress\u00e3o");

	        // The icon comes from the classpath; if the resource is absent, getResource returns
	        // null and building the ImageIcon fails, which aborts initComponents and so the
	        // constructor.
	        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png"))); // NOI18N

	        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
	        jPanel1.setLayout(jPanel1Layout);
	        // Header row: title and hint stacked on the left, a stretchable gap of at least 100
	        // pixels, then the icon on the right.
	        jPanel1Layout.setHorizontalGroup(
	            jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
	            .add(jPanel1Layout.createSequentialGroup()
	                .addContainerGap()
	                .add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING)
	                    .add(labTitulo, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE)
	                    .add(jLabel2))
	                .addPreferredGap(LayoutStyle.RELATED, 100, Short.MAX_VALUE)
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

	        getContentPane().add(jPanel1, BorderLayout.NORTH);

	        jPanel2.setPreferredSize(new Dimension(100, 50));
	        jPanel2.setLayout(new BorderLayout());

	        jPanel4.setBackground(new Color(237, 237, 237));
	        jPanel4.setOpaque(false);

	        btnCancelar.setFont(new Font("Bitstream Vera Sans", 0, 11));
	        btnCancelar.setMnemonic('C');
	        btnCancelar.setText("F5 - Fechar");
	        // The "F5" in the label matches eventoF5, which also ends in fechar.
	        btnCancelar.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent evt) {
	                btnCancelarActionPerformed(evt);
	            }
	        });

	        jSeparator3.setBackground(new Color(238, 238, 238));
	        jSeparator3.setForeground(new Color(183, 206, 228));

	        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
	        jPanel4.setLayout(jPanel4Layout);
	        // The separator spans the whole bar (356 pixels preferred, stretchable), and the close
	        // button sits below it between container gaps.
	        jPanel4Layout.setHorizontalGroup(
	            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
	            .add(GroupLayout.TRAILING, jSeparator3, GroupLayout.DEFAULT_SIZE, 356, Short.MAX_VALUE)
	            .add(jPanel4Layout.createSequentialGroup()
	                .addContainerGap()
	                .add(btnCancelar)
	                .addContainerGap())
	        );
	        jPanel4Layout.setVerticalGroup(
	            jPanel4Layout.createParallelGroup(GroupLayout.LEADING)
	            .add(jPanel4Layout.createSequentialGroup()
	                .add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
	                .addPreferredGap(LayoutStyle.RELATED)
	                .add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
	                .addContainerGap())
	        );

	        jPanel2.add(jPanel4, BorderLayout.CENTER);

	        getContentPane().add(jPanel2, BorderLayout.SOUTH);

	        pnlCorpo.setBackground(new Color(249, 250, 255));

	        jSeparator1.setBackground(new Color(239, 243, 231));
	        jSeparator1.setForeground(new Color(183, 206, 228));

	        txtNProcesso.setFont(new Font("Bitstream Vera Sans", 0, 12));
	      
	        txtProcesso.setFont(new Font("Bitstream Vera Sans", 0, 12));
	        txtModalidade.setFont(new Font("Bitstream Vera Sans", 0, 12));
	        jSeparator2.setBackground(new Color(239, 243, 231));
	        jSeparator2.setForeground(new Color(183, 206, 228));
	        txtObjeto.setVerticalAlignment(javax.swing.SwingConstants.TOP);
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

	        btnLeiLicitacoes.setFont(new Font("Bitstream Vera Sans", 0, 11));
	        btnLeiLicitacoes.setMnemonic('O');
	        btnLeiLicitacoes.setText("Lei de Licitações - 8.666/93");
	        // Emits the Lei de Licitações report through ok, just like the F6 and F7 hooks.
	        btnLeiLicitacoes.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent evt) {
	                btnLeiLicitacoesActionPerformed(evt);
	            }
	        });
	        
	        btnLeiPregoes.setFont(new Font("Bitstream Vera Sans", 0, 11));
	        btnLeiPregoes.setMnemonic('O');
	        btnLeiPregoes.setText("Lei de Pregões - 10.520/02");
	        // Emits the Lei de Pregões report; no function key reaches this path.
	        btnLeiPregoes.addActionListener(new ActionListener() {
	            public void actionPerformed(ActionEvent evt) {
	                btnLeiPregoesActionPerformed(evt);
	            }
	        });

	        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
	        pnlCorpo.setLayout(pnlCorpoLayout);
	        // Horizontally the Lei de Licitações button sits at the left, and a column to its
	        // right holds txtObjeto above the labels and the Lei de Pregões button; along the top,
	        // jSeparator1 stretches while jSeparator2 stays 90 pixels wide.
	        pnlCorpoLayout.setHorizontalGroup(
	            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
	            .add(pnlCorpoLayout.createSequentialGroup()
	                .addContainerGap()
	                .add(btnLeiLicitacoes)
	                .addPreferredGap(LayoutStyle.RELATED)
	                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
	                    .add(txtObjeto)
	                    .add(pnlCorpoLayout.createSequentialGroup()
	                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
	                            .add(txtProcesso)
	                            .add(pnlCorpoLayout.createSequentialGroup()
	                                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
	                                    .add(txtNProcesso)
	                                    .add(txtModalidade))
	                                .addPreferredGap(LayoutStyle.RELATED)
	                                .add(btnLeiPregoes)))
	                        .add(0, 0, Short.MAX_VALUE)))
	                .addContainerGap())
	            .add(GroupLayout.TRAILING, pnlCorpoLayout.createSequentialGroup()
	                .add(jSeparator1)
	                .addPreferredGap(LayoutStyle.RELATED)
	                .add(jSeparator2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE))
	        );
	        // Both report buttons share a baseline and may grow; txtObjeto, with minimum 0,
	        // preferred 7 and maximum Short.MAX_VALUE, takes whatever height is left below them.
	        pnlCorpoLayout.setVerticalGroup(
	            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
	            .add(pnlCorpoLayout.createSequentialGroup()
	                .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
	                    .add(pnlCorpoLayout.createSequentialGroup()
	                        .add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE)
	                        .addPreferredGap(LayoutStyle.RELATED)
	                        .add(txtProcesso)
	                        .addPreferredGap(LayoutStyle.RELATED)
	                        .add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING)
	                            .add(pnlCorpoLayout.createSequentialGroup()
	                                .add(txtNProcesso)
	                                .addPreferredGap(LayoutStyle.RELATED)
	                                .add(txtModalidade))
	                            .add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE)
	                                .add(btnLeiLicitacoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
	                                .add(btnLeiPregoes, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
	                    .add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
	                .addPreferredGap(LayoutStyle.RELATED)
	                .add(txtObjeto, 0, 7, Short.MAX_VALUE)
	                .addContainerGap())
	        );

	        getContentPane().add(pnlCorpo, BorderLayout.CENTER);

	        // pack lays the dialog out, so the getWidth and getHeight calls in centralizar_form
	        // return real sizes instead of zero.
	        pack();
	    }

	    private void btnCancelarActionPerformed(ActionEvent evt) {
	        fechar();
	    }

	    private void btnLeiLicitacoesActionPerformed(ActionEvent evt) {
	    	ok(false);
	    }

	    private void txtObjetoComponentResized(ComponentEvent evt) {
	    }

	    private void txtObjetoPropertyChange(PropertyChangeEvent evt) {
	    }
	    
	    private void btnLeiPregoesActionPerformed(ActionEvent evt) {
	    	// Same sequence as ok, but with RptLeiPregoes: connection plus a null second argument,
	    	// emitir(true), any exception only printed, and the dialog disposed afterwards.
	    	RptLeiPregoes rpt = new RptLeiPregoes(transacao, null);
	        try {
				rpt.emitir(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	        fechar();
	    }

	    protected void eventoF5() {
	        fechar();
	    }

	    /**
	     * F6 hook: emits the Lei de Licitações report and closes.
	     */
	    protected void eventoF6() {
	       ok(false);
	    }
	    
	    
	    /**
	     * Order matters: the connection is read first, and centralizar_form must follow
	     * initComponents because it measures the packed panels and the text of txtObjeto.
	     */
	    public RltLegislacoes(Acesso acesso) {
	        super(null, true);
	        this.transacao = acesso.getConexao();
	        initComponents();
	        centralizar_form();
	    }

	    /**
	     * Disposes the dialog; the close button, F5 and both report paths all end here.
	     */
	    private void fechar() {
	        this.dispose();
	    }

	   
	  
	    /**
	     * Returns the largest of three ints by nested comparison, e.g. max(400, 300, 350) finds
	     * 400 > 300 and 400 > 350 and returns 400; with a tie such as max(5, 5, 2), a > b fails, b
	     * > c holds and 5 is returned.
	     */
	    private int max(int a, int b, int c) {
	        if (a > b) {
	            if (a > c) {
	                return a;
	            } else {
	                return c;
	            }
	        }

	        if (b > c) {
	            return b;
	        }

	        return c;
	    }

	    /**
	     * Sizes the dialog from the three panel heights plus 15 pixels per <br>-separated segment
	     * of txtObjeto, then centres it. Example: panels 200, 65 and 50 high with three segments
	     * give 315 + 45 = 360, which is under 550, so the widening loop is skipped.
	     */
	    public void centralizar_form() {

	        // Text such as a<br>b<br>c counts as 3 lines; a trailing <br> adds nothing because
	        // split drops trailing empty segments.
	        int nr_lines = txtObjeto.getText().split("<br>").length ;
	        int height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight() + nr_lines * 15;
	        // The starting width is that of the widest of the body, header and footer panels.
	        int width = max(pnlCorpo.getWidth(), jPanel1.getWidth(), jPanel2.getWidth());
	                
	        // While the estimate exceeds 550, widen by 100, give txtObjeto the new size, make it
	        // reflow and recount its segments. Height is rebuilt from the panel heights on every
	        // pass, so the -100 only shrinks the size handed to txtObjeto, and the loop exits only
	        // once the recounted height is 550 or less. Example: 400 by 700 becomes 500 by 600 on
	        // the first pass.
	        while (height > 550) {
	        	width += 100;
	        	height -=100;
	        	txtObjeto.setSize(width, height);
	        	txtObjeto.forceResized();
	        	nr_lines = txtObjeto.getText().split("<br>").length;	        		        		        	
	            height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight() + (nr_lines * 15);       	
	        }

	        // Above 800 the text switches to 10-point monospaced, its char size drops by one and
	        // it reflows; width is then capped at 800, and height is not recomputed after this
	        // step.
	        if (width > 800) {
	        	txtObjeto.setFont(new java.awt.Font("Monospaced", 0, 10));
	        	txtObjeto.setCharSize((double) txtObjeto.getCharSize() - 1);
	        	txtObjeto.forceResized();
	        	width = 800;
	        }

	        // The window is set to the computed size plus 30 in width and 40 in height, e.g. 400
	        // by 360 becomes 430 by 400.
	        setSize(width + 30, height + 40);
	        
	        Dimension dimension = getToolkit().getScreenSize();
	        // Centres using the integer halves of the leftover screen space: on a 1280 by 1024
	        // screen, a 430 by 400 dialog lands at x 425 and y 312.
	        int x = (((int) dimension.getWidth() - (int) getSize().getWidth()) / 2);
	        int y = (((int) dimension.getHeight() - (int) getSize().getHeight()) / 2);

	        this.setLocation(x, y);
	    }

	    
	    /**
	     * emitir always receives true whatever visualizar holds; a thrown exception is only
	     * printed, and the dialog is disposed either way.
	     */
	    private void ok(Boolean visualizar) {
	    	
	    	RptLeiLicitacoes rpt = new RptLeiLicitacoes(transacao, null);
	        try {
				rpt.emitir(true);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	        fechar();	        
	    }

}
