package obtanix.relatorioCompras;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import obtanix.Global;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Classe de relatórios
 */
@SuppressWarnings("UnusedAssignment")
public class RptListaOF {

    private final Acesso acesso; // acesso ao banco de dados
    private final DlgProgresso progress; // mostra o andamento
    private String sql = "";
    private String titulo = "";
    private Boolean ver_tela = true;

    /**
     * Construtor
     *
     * @param a acesso de integração com o banco de dados
     * @param visualizar Formato do relatório "true" visualiza e "false" envia pra impressora
     * @param sql string sql com o comando de consulta
     * @param titulo string com o título do relatório
     * @param parent componente pai do diálogo de progresso
     */
    public RptListaOF(Acesso a, Boolean visualizar, String sql, String titulo, Component parent) {
        // The progress dialog appears as soon as the object is built and is closed only by
        // exibirRelatorio, so every instance should be shown.
        this.acesso = a;
        ver_tela = visualizar;
        this.sql = sql;
        this.titulo = titulo;

        //<editor-fold defaultstate="collapsed" desc="Layout do progress">
        if (parent instanceof Frame) {
            progress = new DlgProgresso((Frame) parent);
        } else {
            if (parent instanceof Dialog) {
                progress = new DlgProgresso((Dialog) parent, 0, 0);
            } else {
                progress = new DlgProgresso(null);
            }
        }
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Paints the dialog at once, since the report work that follows may not return to the
        // event queue first.
        progress.update(progress.getGraphics());
        //</editor-fold>

    }

    /**
     * Monta e exibe relatório
     */
    public synchronized void exibirRelatorio() {
        // obtem nome do orgao e brasao do entidade
        String orgao = null;
        // This local sql hides the field; the field keeps the report query that getRelatorio runs.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO "
                + "FROM CONTABIL_ORGAO "
                + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;
        // If the lookup fails or finds no row, orgao stays null and the logo stays empty. The
        // report is still generated.
        try {
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // A no-argument ImageIcon holds no image, so "logo" is passed as null when the query
        // returned no bytes.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // obtem nome do usuario que emitiu o relatório
        String usuario_data = Global.Usuario.nome + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", Global.rodape);
        parametros.put("usuario_data", usuario_data);
        parametros.put("titulo", titulo);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        JasperPrint impressao = null;
        try {
            InputStream input = this.getClass().getResourceAsStream("/rpt/listaOF.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            if (ver_tela) {
                // False means closing the viewer does not exit the application. The progress
                // dialog stays up until the dispose below.
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                // In the print path the progress dialog is hidden before the print call, which
                // sends the report to the default printer without a print dialog.
                progress.setVisible(false);
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        progress.dispose();
    }

    /**
     * Monta lista com os dados de cada registro da consulta
     * @return lista de Tabela com os dados do relatório
     */
    public List getRelatorio() {
        List<Tabela> lista = new ArrayList();
        // The query's columns must come in this order: number, date, ficha, despesa, recurso,
        // nome, subelemento code, subelemento name, valor.
        Vector matriz = acesso.getMatrizPura(sql);
        // The maximum is the last index, so the final setProgress(i) fills the bar. With no rows
        // it is set to -1 before the empty list is returned.
        progress.setMaxProgress(matriz.size() - 1);
        if (matriz.size() == 0) {
            return lista;
        } else {
            for (int i = 0; i < matriz.size(); i++) {
                progress.setProgress(i);
                Object itm[] = (Object[]) matriz.get(i);
                Tabela tab = new Tabela();
                tab.setNumero(Util.formatar("0000", itm[0]));
                tab.setData(Util.parseSqlToBrDate(itm[1]));
                tab.setFicha(Util.extrairStr(itm[2]));
                tab.setDespesa(Util.mascarar("#.#.##.##", Util.extrairStr(itm[3])));
                tab.setRecurso(Util.extrairStr(itm[4]));
                tab.setNome(Util.extrairStr(itm[5]));
                // Takes the characters at positions 6 and 7 of column 6, so "33903001" gives "01"
                // and the line reads "01 - " plus column 7. A code shorter than 8 characters
                // throws StringIndexOutOfBoundsException, which nothing here catches.
                tab.setSubelemento(Util.extrairStr(itm[6]).substring(6, 8) + " - " + Util.extrairStr(itm[7]));
                tab.setValor(Util.extrairDouble(itm[8]));
                lista.add(tab);
            }
            return lista;
        }
    }

    /**
     * Estrutura dos dados a serem mostrados
     */
    public class Tabela {

        private String numero,  data,  ficha,  despesa,  recurso,  subelemento,  nome;
        private double valor;

        /**
         * @return the numero
         */
        public String getNumero() {
            return numero;
        }

        /**
         * @param numero the numero to set
         */
        public void setNumero(String numero) {
            this.numero = numero;
        }

        /**
         * @return the data
         */
        public String getData() {
            return data;
        }

        /**
         * @param data the data to set
         */
        public void setData(String data) {
            this.data = data;
        }

        /**
         * @return the ficha
         */
        public String getFicha() {
            return ficha;
        }

        /**
         * @param ficha the ficha to set
         */
        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        /**
         * @return the despesa
         */
        public String getDespesa() {
            return despesa;
        }

        /**
         * @param despesa the despesa to set
         */
        public void setDespesa(String despesa) {
            this.despesa = despesa;
        }

        /**
         * @return the recurso
         */
        public String getRecurso() {
            return recurso;
        }

        /**
         * @param recurso the recurso to set
         */
        public void setRecurso(String recurso) {
            this.recurso = recurso;
        }

        /**
         * @return the subelemento
         */
        public String getSubelemento() {
            return subelemento;
        }

        /**
         * @param subelemento the subelemento to set
         */
        public void setSubelemento(String subelemento) {
            this.subelemento = subelemento;
        }

        /**
         * @return the nome
         */
        public String getNome() {
            return nome;
        }

        /**
         * @param nome the nome to set
         */
        public void setNome(String nome) {
            this.nome = nome;
        }

        /**
         * @return the valor
         */
        public double getValor() {
            return valor;
        }

        /**
         * @param valor the valor to set
         */
        public void setValor(double valor) {
            this.valor = valor;
        }
    }
}
