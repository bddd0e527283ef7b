package obtanix;

import componente.Acesso;
import componente.Callback;
import componente.EddyFormattedTextField;
import componente.EddyLinkLabel;
import componente.EddyNumericField;
import componente.Util;

import eddydata.modelo.ModeloCadastro;
import eddydata.modelo.janela.DlgProgresso;
import eddydata.modelo.tabela.EddyTableModel;
import eddydata.modelo.tabela.ModeloTeclas;
import java.awt.Checkbox;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Hashtable;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

public class MemorialCad extends ModeloCadastro {

    private Callback callback;
    private Acesso acesso;
    private ModeloCadastro.TipoOperacao operacao;
    private DlgBuscaProcesso.Processo processo;
    private boolean enter_pressed = false;
    private MemorialLoteCad mlc;
    private Savepoint sav;
    private Hashtable<String, Integer> current_itens = new Hashtable<String, Integer>();
    private Thread t1;
    private DlgProgresso dlgProgress;
    private int modelo = 0;
    private boolean cota = Global.liberaMemorial;
    private boolean exibir_avisos = false;
    private String[] valores_originais;
    private boolean mudou_ordenacao = false;

    public MemorialCad(Acesso acesso, String[] valorChavePrimaria) {
        super(acesso);
        this.acesso = acesso;

        initComponents();

        lbFase.setVisible(false);
        txtFase.setVisible(false);
        lblAlteraValores.setVisible(false);

        iniciarCadastro(valorChavePrimaria);

        boolean arredondar = true;
        boolean tabelaDesconto = false;
        boolean tabelaDescontoVisualizacao = false;
        String sql = "SELECT ARREDONDAR_DECIMAIS, TABELA_DESCONTO, TIPO_OBTANIX "
                + "FROM OBTANIX_PROCESSO "
                + "WHERE ID_PROCESSO = " + processo.getId_processo()
                + "     AND ID_MODALIDADE = " + processo.getId_modalidade()
                + "     AND ID_EXERCICIO = " + Global.exercicio
                + "     AND ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);

        try {
            ResultSet rs = acesso.getQuery(sql);
            if (rs.next()) {
                arredondar = rs.getString("ARREDONDAR_DECIMAIS") != null && rs.getString("ARREDONDAR_DECIMAIS").equals("S");
                if(rs.getString("TIPO_OBTANIX")!= null && Util.extrairInteiro(rs.getString("TIPO_OBTANIX")) == 5) {
                    tabelaDescontoVisualizacao = true;
                    tabelaDesconto = rs.getString("TABELA_DESCONTO") != null && rs.getString("TABELA_DESCONTO").equals("S");
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Util.mensagemErro("Erro ao verificar o arredondamento do preço de referência");
        }

        // Colocado dessa forma para que ao setar para true, método seja chamado
        chkArredondaDecimais.setState(arredondar);
        chkArredondaDecimaisItemStateChanged(null);

        chkTabelaDesconto.setVisible(tabelaDescontoVisualizacao);
        chkTabelaDesconto.setState(tabelaDesconto);
    }

    private boolean checkRemovedRCMS(int id_rcms, int id_exercicio) {
        String sql = "select EXCLUIDA from RCMS "
                + "where ID_RCMS = " + id_rcms + " and "
                + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and "
                + "ID_EXERCICIO = " + id_exercicio;
        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            try {
                if (!rs.next()) {
                    return false;
                }

                return (Util.extrairStr(rs.getString(1)).equals("S"));
            } finally {
                rs.getStatement().close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private boolean checkImportedRCMS(int id_rcms, int id_exercicio) {
        String sql = "select BAIXA from RCMS "
                + "where ID_RCMS = " + id_rcms + " and "
                + "ID_ORGAO = " + Util.quotarStr(Global.Orgao.id) + " and "
                + "ID_EXERCICIO = " + id_exercicio;
        try {
            ResultSet rs = getTransacao().createStatement().executeQuery(sql);
            try {
                if (!rs.next()) {
                    return false;
                }

                return (Util.extrairStr(rs.getString(1)).equals("S"));
            } finally {
                rs.getStatement().close();
            }
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    private void atualizarLista(String lance, int criterio) {
        for (int i = 0; i < eddyModel.getRowCount(); i++) {
            eddyModel.setValueAt(lance, i, 5);
            eddyModel.setValueAt(edtCriterio.getItemAt(criterio), i, 6);
            eddyModel.fireTableRowsUpdated(i, i);
            int id_processo_item = (Integer) chave_tabela.get(i);
            try {
                String sql = "update OBTANIX_PROCESSO_ITEM set REDUCAO ="
                        + Util.brToJavaFloat(lance) + "," + " CRITERIO=" + criterio
                        + " where ID_PROCESSO_ITEM = " + id_processo_item;
                Statement s = getTransacao().createStatement();
                s.executeUpdate(sql);
                s.close();
            } catch (SQLException ex) {
                ex.printStackTrace();
            }

        }
        Util.mensagemInformacao("Lista Atualizada!");
    }

    private JTable tblItem;
    private EddyFormattedTextField edtCodMaterial;
    private EddyNumericField edtQuantidade;
    private EddyNumericField edtReducao;
    private EddyNumericField edtReferencia;
    private JComboBox edtCriterio;
    private JTextField edtMaterial;
    private JTextField edtUnidade;
    private EddyTableModel eddyModel;
    private EddyTableModel.Row linhaEdicao;
    private EddyTableModel.Row linhaAntiga;
    private ModeloTeclas modeloTeclas;
    private int numLinhaEdicao;
    private Hashtable chave_tabela = new Hashtable();
    private JButton btnCancelar;
    private JButton btnSalvarFechar;
    private JButton btnSalvarNovo;
    private Checkbox chkArredondaDecimais;
    private Checkbox chkTabelaDesconto;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel8;
    private JScrollPane jScrollPane1;
    private JSeparator jSeparator5;
    private JSeparator jSeparator6;
    private JLabel lbFase;
    public EddyLinkLabel lbImportarRcms;
    public EddyLinkLabel lbImportarRcms1;
    public EddyLinkLabel lbImportarRcms2;
    public EddyLinkLabel lblAlphabetical;
    public EddyLinkLabel lblAlteraValores;
    public EddyLinkLabel lblAlterar;
    private EddyLinkLabel lblBuscarProcesso;
    public EddyLinkLabel lblCancelar;
    public EddyLinkLabel lblDefinirLote;
    private JToggleButton lblDown;
    public EddyLinkLabel lblInserir;
    public EddyLinkLabel lblRemover;
    public EddyLinkLabel lblReservarCota;
    public EddyLinkLabel lblSalvar;
    private JToggleButton lblUp;
    private JPanel pnlBaixo;
    private JPanel pnlCentro;
    private JPanel pnlTopo;
    private JScrollPane scrlItem;
    private JTextField txtCodigo;
    private JComboBox txtFase;
    private JTextField txtModalidade;
    private JTextField txtObjeto;
    private JTextArea txtObservacao;

}
