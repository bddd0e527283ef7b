/*
 * Shows one process's number, name, modality and object text, read from the database, and passes
 * them to RptParecerJuridico to print or preview. The constructor takes the connection from Acesso
 * and builds the widgets. It then fills the labels from Global.processo, or from a search dialog's
 * callback when that is null. Last, it sizes the dialog to fit the object text and centres it. The
 * buttons and the F5/F6/F7 hooks all lead to fechar or ok. ok reads the number label, which marks
 * whether a process was chosen, and the objeto and tipo_julgamento fields set by preencherLabels.
 */
package obtanix;

import componente.Acesso;
import componente.HotkeyDialog;
import componente.Util;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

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
 * Overrides the F5, F6 and F7 hooks so each key does what its button does: F5 closes, F6 calls
 * ok(false) and F7 calls ok(true).
 */
public class RltParecerJuridico extends HotkeyDialog
{
	@Override
	protected void eventoF7() {
		ok(true);
	}
	
    /**
     * Puts a title header in the north, the process data in the centre and the button bar in the
     * south. The pack() at the end gives the three panels the real sizes that centralizar_form
     * later reads.
     */
    private void initComponents()
    {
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
        jLabel1 = new JLabel();
        txtNProcesso = new JLabel();
        jLabel3 = new JLabel();
        txtProcesso = new JLabel();
        jLabel4 = new JLabel();
        txtModalidade = new JLabel();
        txtIdModalidade = new JLabel();
        jLabel5 = new JLabel();
        jSeparator2 = new JSeparator();
        txtObjeto = new EddydataLabel();

        Group.add(rdMotorista4);
        rdMotorista4.setSelected(true);
        rdMotorista4.setText("Marca");
        rdMotorista4.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        rdMotorista4.setMargin(new Insets(0, 0, 0, 0));
        rdMotorista4.setOpaque(false);

        // Closing the window with its frame control disposes it, the same end state as fechar().
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Imprimir");
        jPanel1.setBackground(new java.awt.Color(249, 250, 255));
        jPanel1.setPreferredSize(new java.awt.Dimension(100, 65));
        labTitulo.setFont(new java.awt.Font("Bitstream Vera Sans", 1, 12));
        labTitulo.setText("PARECER JURÍDICO");

        jLabel2.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel2.setText("Selecione as opções para a impressão");

        jLabel6.setIcon(new ImageIcon(getClass().getResource("/img/imprimir_48.png")));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(labTitulo, GroupLayout.PREFERRED_SIZE, 153, GroupLayout.PREFERRED_SIZE).add(jLabel2)).addPreferredGap(LayoutStyle.RELATED, 80, Short.MAX_VALUE).add(jLabel6).addContainerGap()));
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().addContainerGap().add(jPanel1Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel1Layout.createSequentialGroup().add(labTitulo, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jLabel2)).add(jLabel6)).addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)));
        getContentPane().add(jPanel1, BorderLayout.NORTH);

        jPanel2.setPreferredSize(new java.awt.Dimension(100, 50));
        jPanel2.setLayout(new BorderLayout());
        jPanel4.setBackground(new java.awt.Color(237, 237, 237));
        jPanel4.setOpaque(false);
        btnCancelar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnCancelar.setMnemonic('C');
        btnCancelar.setText("F5 - Cancelar");
        btnCancelar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnCancelarActionPerformed(evt);
            }
        });
        btnImprimir.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnImprimir.setMnemonic('O');
        btnImprimir.setText("F6 - Imprimir");
        btnImprimir.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnImprimirActionPerformed(evt);
            }
        });
        jSeparator3.setBackground(new java.awt.Color(238, 238, 238));
        jSeparator3.setForeground(new java.awt.Color(183, 206, 228));
        btnVisualizar.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        btnVisualizar.setMnemonic('O');
        btnVisualizar.setText("F7 - Visualizar");
        btnVisualizar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnVisualizarActionPerformed(evt);
            }
        });
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().addContainerGap().add(btnImprimir).addPreferredGap(LayoutStyle.RELATED).add(btnVisualizar).addPreferredGap(LayoutStyle.RELATED).add(btnCancelar).addContainerGap(23, Short.MAX_VALUE)).add(2, jSeparator3, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE));
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.LEADING).add(jPanel4Layout.createSequentialGroup().add(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(jPanel4Layout.createParallelGroup(GroupLayout.BASELINE).add(btnVisualizar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnCancelar, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).add(btnImprimir, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).add(13, 13, 13)));
        jPanel2.add(jPanel4, BorderLayout.CENTER);
        getContentPane().add(jPanel2, BorderLayout.SOUTH);

        pnlCorpo.setBackground(new java.awt.Color(249, 250, 255));
        jSeparator1.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator1.setForeground(new java.awt.Color(183, 206, 228));
        jLabel1.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel1.setForeground(new java.awt.Color(153, 0, 0));
        jLabel1.setText("Processo:");
        txtNProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        jLabel3.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel3.setForeground(new java.awt.Color(153, 0, 0));
        jLabel3.setText("Número:");
        txtProcesso.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        jLabel4.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel4.setForeground(new java.awt.Color(153, 0, 0));
        jLabel4.setText("Modalidade:");
        txtModalidade.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        txtIdModalidade.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 12));
        // This label is hidden by the constructor right after initComponents, so its text never
        // shows.
        txtIdModalidade.setText("m");
        jLabel5.setFont(new java.awt.Font("Bitstream Vera Sans", 0, 11));
        jLabel5.setForeground(new java.awt.Color(153, 0, 0));
        jLabel5.setText("Objeto:");
        jLabel5.setVerticalAlignment(1);
        jSeparator2.setBackground(new java.awt.Color(239, 243, 231));
        jSeparator2.setForeground(new java.awt.Color(183, 206, 228));
        txtObjeto.setVerticalAlignment(1);
        txtObjeto.setFont(new java.awt.Font("Monospaced", 0, 12));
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
        GroupLayout pnlCorpoLayout = new GroupLayout(pnlCorpo);
        pnlCorpo.setLayout(pnlCorpoLayout);
        pnlCorpoLayout.setHorizontalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(12, 12, 12).add(pnlCorpoLayout.createParallelGroup(GroupLayout.TRAILING).add(pnlCorpoLayout.createSequentialGroup().add(txtIdModalidade).addPreferredGap(LayoutStyle.RELATED).add(jLabel3)).add(jLabel4).add(jLabel1).add(jLabel5)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().addPreferredGap(LayoutStyle.RELATED).add(txtProcesso)).add(txtNProcesso).add(txtModalidade).add(txtObjeto, GroupLayout.DEFAULT_SIZE, 278, Short.MAX_VALUE)).addContainerGap()).add(2, pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE).addPreferredGap(LayoutStyle.RELATED).add(jSeparator2, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)));
        pnlCorpoLayout.setVerticalGroup(
            pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(pnlCorpoLayout.createSequentialGroup().add(jSeparator1, GroupLayout.PREFERRED_SIZE, 2, GroupLayout.PREFERRED_SIZE).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtProcesso).add(jLabel1)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(txtNProcesso).add(jLabel3).add(txtIdModalidade)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.BASELINE).add(jLabel4).add(txtModalidade))).add(jSeparator2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addPreferredGap(LayoutStyle.RELATED).add(pnlCorpoLayout.createParallelGroup(GroupLayout.LEADING).add(txtObjeto, 0, 0, Short.MAX_VALUE).add(jLabel5, GroupLayout.DEFAULT_SIZE, 24, Short.MAX_VALUE)).addContainerGap()));
        getContentPane().add(pnlCorpo, BorderLayout.CENTER);
        // Panel sizes are only valid after this call, and centralizar_form depends on them.
        pack();
    }

    /**
     * Visualizar passes true to ok and Imprimir passes false, so the flag given to emitir tells
     * the two buttons apart.
     */
    private void btnVisualizarActionPerformed(ActionEvent evt)
    {
        ok(true);
    }

    private void btnCancelarActionPerformed(ActionEvent evt)
    {
        fechar();
    }

    private void btnImprimirActionPerformed(ActionEvent evt)
    {
        ok(false);
    }

    private void txtObjetoComponentResized(ComponentEvent evt)
    {
    }

    private void txtObjetoPropertyChange(PropertyChangeEvent evt)
    {
    }
	@Override
	protected void eventoF5() {
		fechar();
		
	}
	@Override
	protected void eventoF6() {
		ok(false);
	}
    private ButtonGroup Group;
    private JButton btnCancelar;
    private JButton btnImprimir;
    private JButton btnVisualizar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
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
    private JLabel txtIdModalidade;
    private JLabel txtModalidade;
    private JLabel txtNProcesso;
    private EddydataLabel txtObjeto;
    private JLabel txtProcesso;
    /**
     * The connection comes from Acesso. It serves every query here and is also handed to the
     * search dialog and the report.
     */
    private Connection transacao;
    /**
     * Set only when preencherLabels finds a row, so it stays null until then. ok sends it as the
     * fifth report parameter.
     */
    private String tipo_julgamento;
    /**
     * Holds the object text as read from the database, apart from the label, and is what the
     * report receives. It starts empty, not null.
     */
    private String objeto = "";

    /**
     * The owner is null and the dialog is modal. The connection and the widgets must both exist
     * before the labels are filled. centralizar_form runs last because it measures the object text
     * loaded into txtObjeto.
     */
    public RltParecerJuridico(Acesso acesso)
    {
        super(((Dialog) (null)), true);
        transacao = acesso.getConexao();
        initComponents();
        txtIdModalidade.setVisible(false);
        if (Global.processo != null)
        {
            preencherLabels(Global.processo.getId_processo(), Global.processo.getId_modalidade());
        } else
        {
            buscarProcesso();
        }
        centralizar_form();
    }

    private void fechar()
    {
        dispose();
    }
    
    /**
     * Returns the largest of three ints. When values tie, the later one is returned, which is the
     * same value. Example: (300, 400, 350) fails a>b, then b>c holds, so the result is 400.
     */
    private int max(int a, int b, int c){
    	if(a > b){
    		if(a > c){
    			return a;
    		}else{
    			return c;
    		}
    	}else{
    		if(b > c){
    			return b;
    		}else{
    			return c;
    		}
    	}
    }

    /**
     * Estimates the dialog height as the three panel heights plus 15 px for each segment of the
     * object text split on "<br>". Text with no "<br>", even empty text, still counts as one line
     * because String.split returns one element. Example: panels 200+65+50=315 and 20 lines give
     * 315+300=615. That is over 550, so the loop widens the label.
     */
    public void centralizar_form(){
		// ATUALIZANDO TAMANHOAS DO COMPONENTE
    	int nr_lines = txtObjeto.getText().split("<br>").length;	
		
		int height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight() + (nr_lines * 15);
		int width = max(pnlCorpo.getWidth(), jPanel1.getWidth(), jPanel2.getWidth());
		
		// Each pass adds 100 to the width, so the loop always ends. It stops once width passes 800
		// or the recounted height is 550 or less. Starting at width 400 it runs at most five
		// times, ending at 900 at the latest.
		while(height > 550 && width <= 800){
			width += 100;
			// This reduced height is only the size given to the label. The recount below
			// overwrites it.
			height -= 100;
			
			txtObjeto.setSize(width, height);
			txtObjeto.forceResized();
			// Lines are recounted after forceResized, so the next height reflects the label's new
			// width.
			nr_lines = txtObjeto.getText().split("<br>").length;
			
			height = pnlCorpo.getHeight() + jPanel1.getHeight() + jPanel2.getHeight() + (nr_lines * 15);
		}
		
		// Width goes past 800 only when the loop overshot or the panels were already wider. The
		// text then gets a 10-point font, one less char size and a re-layout, and the width is
		// clamped to 800.
		if (width > 800)
        {
            txtObjeto.setFont(new Font("Monospaced", 0, 10));
            txtObjeto.setCharSize(txtObjeto.getCharSize() - 1.0);
            txtObjeto.forceResized();
            width = 800;
        }

        // The extra 40 pixels are added to the computed height. Centring uses the size actually
        // set. Example: screen 1280x1024 and dialog 800x600 give x=240 and y=212.
        setSize(width, height + 40);
        Dimension d = getToolkit().getScreenSize();
        int x = (int)(d.getWidth() - getSize().getWidth()) / 2;
        int y = (int)(d.getHeight() - getSize().getHeight()) / 2;
        setLocation(x, y);
	}

    /**
     * Opens the process search limited to processes with items. Its callback clears the three
     * process labels when nothing was chosen, or calls preencherLabels with the chosen process.
     */
    private void buscarProcesso()
    {
        DlgBuscaProcesso dlg = new DlgBuscaProcesso(transacao, new DlgBuscaProcesso.Callback() {

            public void acao(DlgBuscaProcesso.Processo processo)
            {
                if (processo == null)
                {
                    txtProcesso.setText("");
                    txtNProcesso.setText("");
                    txtModalidade.setText("");
                } else
                {
                    preencherLabels(processo.getId_processo(), processo.getId_modalidade());
                }
            }

        });
        dlg.setExibirProcessosComItens(true);
        dlg.setVisible(true);
    }

    /**
     * The process id is bound as a parameter. The modality number, the quoted organ id from
     * Global.Orgao and Global.exercicio are written into the SQL text. Exceptions are printed and
     * swallowed, so the modality query below still runs after the first one fails.
     */
    private void preencherLabels(String id_processo, int id_modalidade)
    {
        String sql = (new StringBuilder()).append("select processo, objeto, tipo_julgamento from obtanix_processo where id_processo=? ").append("and id_modalidade = ").append(id_modalidade).append(" ").append("and id_orgao=").append(Util.quotarStr(Global.Orgao.id)).append(" ").append("and id_exercicio=").append(Global.exercicio).toString();
        try
        {
            PreparedStatement stmt = transacao.prepareStatement(sql);
            // Binds the process id to the single placeholder in the SQL.
            stmt.setString(1, id_processo);
            ResultSet qry = stmt.executeQuery();
            if (qry.next())
            {
                txtProcesso.setText(qry.getString(1));
                txtObjeto.setText(qry.getString(2));
                objeto = qry.getString(2);
                // getInt returns 0 for SQL NULL as well as for 0, so both become "por item". Any
                // other value becomes "global".
                if(qry.getInt(3)==0) 
                	tipo_julgamento = "por item";
                else 
                	tipo_julgamento = "global";

            } else
            {
                // When no row matches, the labels and objeto are cleared, while tipo_julgamento
                // keeps its earlier value.
                txtProcesso.setText("");
                txtObjeto.setText("");
                objeto = "";
            }
            // The number label is set whether or not a row was found, and ok treats a non-empty
            // number as a chosen process.
            txtNProcesso.setText(id_processo);
            qry.getStatement().close();
            qry.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        // id_modalidade is an int, so joining it into the SQL always gives a numeric literal.
        sql = "select nome from obtanix_modalidade where id_modalidade =" + id_modalidade;
        try
        {
            ResultSet qry = transacao.createStatement().executeQuery(sql);
            if (qry.next())
            {
                txtModalidade.setText(qry.getString(1));
            } else
            {
                txtModalidade.setText("");
            }
            qry.getStatement().close();
            qry.close();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * An empty number label means no process was chosen. In that case an error message is shown
     * and the dialog stays open.
     */
    private void ok(Boolean visualizar)
    {
        if (txtNProcesso.getText().length() == 0)
        {
            Util.mensagemErro("Selecione um processo licitatório!");
            return;
        }
        // Index 1 of the five report parameters is never assigned and stays null. Indexes 0, 2, 3
        // and 4 carry the number, the raw object, the modality name and the judgement type.
        String param_vet[] = new String[5];
        param_vet[0] = txtNProcesso.getText();
        param_vet[2] = objeto;
        param_vet[3] = txtModalidade.getText();
        param_vet[4] = tipo_julgamento;
        RptParecerJuridico rpt = new RptParecerJuridico(transacao, param_vet);
        try
        {
            // Any failure while emitting is printed and swallowed, and the dialog is closed either
            // way.
            rpt.emitir(visualizar);
        }
        catch(Exception ex)
        {
           ex.printStackTrace();
        }
        fechar();
    }
}
