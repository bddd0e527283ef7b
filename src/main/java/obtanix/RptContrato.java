/*
 * Builds a contracts report from a query supplied by the caller and shows it in a Jasper viewer.
 * The constructor chooses an owner for the progress dialog and shows it. exibirRelatorio maps the
 * rows to Tabela beans and looks up the organ header. It then adds footer, date, exercise and
 * period parameters, fills /rpt/contratos_venc.jasper and opens the viewer. Only the fill and
 * viewer steps sit inside the try, and the dialog is disposed after that block whether filling
 * worked or not.
 */
package obtanix;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

/**
 * Rotina para emissão de relatório de Contratos
 */
public class RptContrato {

    private Acesso acesso;
    private DlgProgresso progress;
    private String sql = "";
    /**
     * A fixed title passed as the "titulo" parameter; no constructor argument changes it.
     */
    private String titulo = "Contratos";
    private String periodo;

    /**
     * Construtor da classe
     *
     * @param acesso objeto para acessar o banco de dados
     * @param sql sql a ser executado para obter dados do relatório
     * @param periodo período exibido no relatório
     * @param parent janela dona do diálogo de progresso
     */
    public RptContrato(Acesso acesso, String sql, String periodo, java.awt.Component parent) {
        this.acesso = acesso;
        this.sql = sql;
        this.periodo = periodo;
        // The dialog's owner is picked by type. A Frame or a Dialog owns it, and anything else,
        // null included, gives a dialog with no owner, since instanceof is false for null.
        if (parent instanceof Frame) {
            progress = new DlgProgresso((Frame) parent);
        } else if (parent instanceof Dialog) {
            progress = new DlgProgresso((Dialog) parent, 0, 0);
        } else {
            progress = new DlgProgresso(null);
        }
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        // Painting through getGraphics shows the label before the slow queries start.
        progress.update(progress.getGraphics());

    }

    /**
     * Echoes the SQL to stdout and maps its columns by position. Column 1 is the number, masked as
     * "####/####", then 2 the process, 3 the contract date, 4 the object, 5 the type, 7 the
     * winners, 8 the value, 9 the start and 10 the end. Column 6 is never read. The three dates
     * become display strings through Util.parseSqlToBrDate, which is why the bean keeps them as
     * String.
     */
    private List getRelatorio() {
        List lista = new ArrayList();
        System.out.println(sql);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        while (qry.next()) {
            Tabela tab = new Tabela();
            tab.setNumero(Util.mascarar("####/####", qry.getString(1)));
            tab.setProcesso(qry.getString(2));
            tab.setDt_contrato(Util.parseSqlToBrDate(qry.getDate(3)));
            tab.setObjeto(qry.getString(4));
            tab.setTipo(qry.getString(5));
            tab.setVencedores(qry.getString(7));
            tab.setValor(qry.getDouble(8));
            tab.setDt_inicio(Util.parseSqlToBrDate(qry.getDate(9)));
            tab.setDt_termino(Util.parseSqlToBrDate(qry.getDate(10)));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Método para construir e exibir relatório de Contratos
     *
     */
    protected void exibirRelatorio() {

        String estado = null;
        String orgao = null;
        String setor = "Divisão de Licitações e Compras";

        // The contract rows are fetched and wrapped before the organ lookup, so the data query
        // runs first.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);

        String sql_orgao = "SELECT O.NOME, O.BRASAO, O.CIDADE, O.ESTADO, O.ENDERECO, O.CNPJ \n"
                + "FROM CONTABIL_ORGAO O\n"
                + "where O.ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
        System.out.println(sql_orgao);
        EddyDataSource.Query qry_orgao = acesso.newQuery(sql_orgao);
        byte[] brasao_bytes = null;
        // Unlike the price report, a missing organ row is not an error here. orgao, estado and the
        // crest just stay null.
        if (qry_orgao.next()) {
            orgao = qry_orgao.getString(1);
            estado = qry_orgao.getString(4);
            brasao_bytes = qry_orgao.getBytes(2);
        }

        // With no crest bytes the icon holds no image, and the "logo" parameter is null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }

        // preenche parametros
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("estado", estado);
        parametros.put("setor", setor);
        parametros.put("logo", brasao.getImage());
        // Footer text, current date and exercise come from Global. The exercise is turned into a
        // String because the report reads it as text.
        parametros.put("empresa", Global.getRodape());
        parametros.put("data", Global.getDate());
        parametros.put("titulo", titulo);
        parametros.put("exercicio", String.valueOf(Global.exercicio));
        parametros.put("periodo", periodo);

        // The label changes and the bar is set to its maximum before the fill starts.
        progress.getLabel().setText("Construindo relatório...");
        progress.setProgress(progress.getMaxProgress());

        // carrega relatório
        InputStream input = this.getClass().getResourceAsStream("/rpt/contratos_venc.jasper");
        JasperPrint impressao = null;
        try {
            // preenche relatório
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            progress.setProgress(67);
            // With false, closing the viewer leaves the application running.
            JasperViewer viewer = new JasperViewer(impressao, false);
            // exibe relatório

            viewer.setVisible(true);
        } catch (Exception e) {
            // Any fill or viewer error shows the same generic dialog. The exception details go
            // only to stdout.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatorio. " + e);
        }
        // Placed after the try and catch so the dialog closes both after a shown report and after
        // a failed fill.
        if (progress != null) {
            progress.dispose();
        }
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters. The report's field names must
     * match these properties, and the dates arrive as formatted strings rather than Date values.
     */
    public class Tabela {

        private String numero;
        private String processo;
        private String objeto;
        private Double valor;
        private String tipo;
        private String vencedores;
        private String dt_contrato;
        private String dt_inicio;
        private String dt_termino;

        public Tabela() {
        }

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
         * @return the processo
         */
        public String getProcesso() {
            return processo;
        }

        /**
         * @param processo the processo to set
         */
        public void setProcesso(String processo) {
            this.processo = processo;
        }

        /**
         * @return the objeto
         */
        public String getObjeto() {
            return objeto;
        }

        /**
         * @param objeto the objeto to set
         */
        public void setObjeto(String objeto) {
            this.objeto = objeto;
        }

        /**
         * @return the valor
         */
        public Double getValor() {
            return valor;
        }

        /**
         * @param valor the valor to set
         */
        public void setValor(Double valor) {
            this.valor = valor;
        }

        /**
         * @return the tipo
         */
        public String getTipo() {
            return tipo;
        }

        /**
         * @param tipo the tipo to set
         */
        public void setTipo(String tipo) {
            this.tipo = tipo;
        }

        /**
         * @return the vencedores
         */
        public String getVencedores() {
            return vencedores;
        }

        /**
         * @param vencedores the vencedores to set
         */
        public void setVencedores(String vencedores) {
            this.vencedores = vencedores;
        }

        /**
         * @return the dt_contrato
         */
        public String getDt_contrato() {
            return dt_contrato;
        }

        /**
         * @param dt_contrato the dt_contrato to set
         */
        public void setDt_contrato(String dt_contrato) {
            this.dt_contrato = dt_contrato;
        }

        /**
         * @return the dt_inicio
         */
        public String getDt_inicio() {
            return dt_inicio;
        }

        /**
         * @param dt_inicio the dt_inicio to set
         */
        public void setDt_inicio(String dt_inicio) {
            this.dt_inicio = dt_inicio;
        }

        /**
         * @return the dt_termino
         */
        public String getDt_termino() {
            return dt_termino;
        }

        /**
         * @param dt_termino the dt_termino to set
         */
        public void setDt_termino(String dt_termino) {
            this.dt_termino = dt_termino;
        }

    }
}
