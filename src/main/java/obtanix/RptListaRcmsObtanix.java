/*
 * Builds a report that lists rows from a query supplied by the caller, then either shows it in a
 * viewer window or sends it straight to the printer. The constructor stores the query, header
 * texts and the show-or-print choice, and it opens a progress dialog right away. That makes
 * exibirRelatorio the required next call, because only exibirRelatorio fills and disposes the
 * dialog. exibirRelatorio reads the organ header from CONTABIL_ORGAO and calls getRelatorio to
 * turn each query row into a Tabela bean, advancing the shared dialog as it goes. It then fills
 * listaRcmsObtanix.jasper with those beans and the header parameters.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import eddydata.modelo.janela.DlgProgresso;

import java.awt.Dialog;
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

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperPrintManager;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.view.JasperViewer;

public class RptListaRcmsObtanix {

    private Acesso acesso;
    private DlgProgresso progress;
    private String sql = "";
    private String usuario = "";
    private String rodape = "";
    private String id_orgao = "";
    private String titulo = "";
    private String id_unidade = "";
    private String admin = "";
    private int id_exercicio;
    /**
     * When true, the filled report opens in a viewer window; when false, it is printed without
     * showing a print dialog.
     */
    private Boolean ver_tela = true;

    public RptListaRcmsObtanix(Dialog dlg, Acesso acesso, Boolean visualizar, String sql, String usuario, String rodape, String id_orgao, int id_exercicio, String titulo) {
        this.acesso = acesso;
        this.ver_tela = visualizar;
        this.sql = sql;
        this.usuario = usuario;
        this.rodape = rodape;
        this.id_orgao = id_orgao;
        this.id_exercicio = id_exercicio;
        this.titulo = titulo;
        // The dialog is shown and painted at once through update(getGraphics()), so its text
        // appears while this thread goes on running queries; its maximum is set later, in
        // getRelatorio.
        this.progress = new DlgProgresso(dlg, 0, 0);
        progress.getLabel().setText("Preparando relatório...");
        progress.setMinProgress(0);
        progress.setVisible(true);
        progress.update(progress.getGraphics());
    }

    public synchronized void exibirRelatorio() {
        String cidade = null;
        String endereco = null;
        String setor = null;
        String estado = null;
        String orgao = null;
        // One organ row is expected, and only the first row returned is read.
        String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(id_orgao);
        EddyDataSource.Query qry = acesso.newQuery(sql);
        byte[] brasao_bytes = null;
        // If reading the row throws, the error is only printed and the report still runs, with the
        // header values left null.
        try {
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            cidade = qry.getString(3);
            estado = qry.getString(4);
            endereco = qry.getString(5);
        } catch (Exception e) {
            System.out.println("Falha ao obter orgao. " + e);
        }
        // With no stored crest bytes the icon holds no image, so the logo parameter passed to the
        // template is null.
        ImageIcon brasao = new ImageIcon();
        if (brasao_bytes != null) {
            brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
        }
        // Footer text is the user name, then " - ", then today's date as formatted by
        // Util.parseSqlToBrDate.
        String usuario_data = usuario + " - ";
        usuario_data += Util.parseSqlToBrDate(new Date());
        // The caller's query runs here and drives the progress bar, before the template is loaded.
        List lista = getRelatorio();
        JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(lista);
        Map parametros = new HashMap();
        parametros.put("orgao", orgao);
        parametros.put("logo", brasao.getImage());
        parametros.put("empresa", rodape);
        parametros.put("usuario_data", usuario_data);
        parametros.put("titulo", titulo);
        parametros.put("exercicio", String.valueOf(id_exercicio));
        JasperPrint impressao = null;
        try {
            // Hidden before filling starts, because the bar only tracks row loading in
            // getRelatorio.
            progress.setVisible(false);
            InputStream input = getClass().getResourceAsStream("/rpt/listaRcmsObtanix.jasper");
            impressao = JasperFillManager.fillReport(input, parametros, ds);
            // The false argument keeps the application running when the viewer is closed; in the
            // other branch, printReport with false prints to the default printer with no dialog.
            if (ver_tela == true) {
                JasperViewer viewer = new JasperViewer(impressao, false);
                viewer.setVisible(true);
            } else {
                JasperPrintManager.printReport(impressao, false);
            }
        } catch (Exception e) {
            // A failure while loading the template, filling or printing is shown to the user and
            // logged, and the dialog is still disposed below.
            JOptionPane.showMessageDialog(null, "Falha ao gerar relatório!", "Erro", JOptionPane.ERROR_MESSAGE);
            System.out.println("Falha ao gerar relatório. " + e);
        }
        progress.dispose();
    }
    
    /**
     * Runs one query per call to find a modality name by id, and returns an empty string when no
     * row matches.
     */
    private String getModalidade(int id) {
        String sql_ = "SELECT NOME FROM OBTANIX_MODALIDADE L\n"
                + "WHERE ID_MODALIDADE = " + id;
        Vector v = acesso.getMatrizPura(sql_);
        return v.isEmpty() ? "" : Util.extrairStr(((Object[]) v.get(0))[0]);
    }

    private String getTipoRcms(String tipo) {
        String out = "";
        if (tipo.equals("C")) {
            out = "COMPRA";
        } else if (tipo.equals("R")) {
            out = "RETIRADA";
        } else if (tipo.equals("S")) {
            out = "SERVICO";
        }
        return out;
    }

    /**
     * Turns each row of the caller's query into a Tabela bean. The query must return at least
     * eight columns in this order: number, date, requester, destination, process id, modality id,
     * ficha and lote. Each row also runs one extra modality lookup query.
     */
    public List getRelatorio() {
        List lista = new ArrayList();
        Vector matriz = acesso.getMatrizPura(sql);
        // The index of the last row is used as the maximum, so setProgress(i) reaches it on the
        // final pass; for example, 40 rows give a range of 0 to 39.
        progress.setMaxProgress(matriz.size() - 1);
        if (matriz.isEmpty()) {
            return lista;
        }
        for (int i = 0; i < matriz.size(); i++) {
            progress.setProgress(i);
            Object[] itm = (Object[]) matriz.get(i);
            Tabela tab = new Tabela();
            // The number is formatted with the 0000 pattern through Util.formatar.
            tab.setNumero(Util.formatar("0000", itm[0]));
            tab.setData(Util.parseSqlToBrDate(itm[1]));
            tab.setRequerente(Util.extrairStr(itm[2]));
            tab.setDestino(Util.extrairStr(itm[3]));
            // The process id is shown through the ####/#### mask.
            tab.setObtanix(Util.mascarar("####/####", Util.extrairStr(itm[4])));
            tab.setModalidade(getModalidade(Util.extrairInteiro(itm[5])));
            tab.setFicha(Util.extrairStr(itm[6]));
            tab.setLote(Util.extrairStr(itm[7]));
            lista.add(tab);
        }
        return lista;
    }

    /**
     * JRBeanCollectionDataSource reads this row bean through its getters, so each getter name must
     * match a field name in the template.
     */
    public class Tabela {

        private String numero;
        private String data;
        private String requerente;
        private String destino;
        private String obtanix;
        private String modalidade;
        private String ficha;
        private String lote;

        public String getNumero() {
            return numero;
        }

        public void setNumero(String numero) {
            this.numero = numero;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getRequerente() {
            return requerente;
        }

        public void setRequerente(String requerente) {
            this.requerente = requerente;
        }

        public String getDestino() {
            return destino;
        }

        public void setDestino(String destino) {
            this.destino = destino;
        }

        public String getObtanix() {
            return obtanix;
        }

        public void setObtanix(String obtanix) {
            this.obtanix = obtanix;
        }

        public String getModalidade() {
            return modalidade;
        }

        public void setModalidade(String modalidade) {
            this.modalidade = modalidade;
        }

        public String getFicha() {
            return ficha;
        }

        public void setFicha(String ficha) {
            this.ficha = ficha;
        }

        public String getLote() {
            return lote;
        }

        public void setLote(String lote) {
            this.lote = lote;
        }
    }
}
