/*
 * Exports a price list to an XLS file chosen by the user. emitir builds the data source and
 * parameters, fills /rpt/mapa_precos_xls.jasper, exports it to an in-memory XLS and then opens a
 * file dialog to write the bytes. Both queries therefore run before any dialog appears. Rows come
 * from the caller's item query, and the header comes from the CONTABIL_ORGAO row for
 * Global.Orgao.id plus param_vet.
 */
package obtanix;

import componente.Acesso;
import componente.EddyDataSource;
import componente.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFileChooser;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;

public class RptMapaPrecosXLS {

    private java.sql.Connection transacao;
    private String sql = "";
    private String[] param_vet;
    private Acesso acesso;

    /**
     * The connection is taken from acesso right away and is later used only for the orgao header
     * query.
     */
    public RptMapaPrecosXLS(Acesso acesso, String sql, String[] param_vet) {
        this.acesso = acesso;
        transacao = acesso.getConexao();
        this.sql = sql;
        this.param_vet = param_vet;
    }

    public void emitir(boolean bln) {
        InputStream input = getClass().getResourceAsStream("/rpt/mapa_precos_xls.jasper");
        if (input == null) {
            Util.mensagemAlerta("Relatório não encontrado internamente");
        }
        // The data source and parameters are built before the fill, so a failing query throws
        // before any file dialog is shown.
        JRDataSource dataSource = this.obterFonteDados();
        Map parametros = new HashMap();
        this.parametrosRelatorio(parametros);
        JasperPrint impressao = null;
        FileOutputStream fos = null;
        try {
            JRXlsExporter exporter = new JRXlsExporter();
            // The fill runs inside the exporter setup. A fill failure is therefore logged as
            // JRException, and no dialog is shown.
            exporter.setParameter(JRXlsExporterParameter.JASPER_PRINT, JasperFillManager.fillReport(input, parametros, dataSource));
            // Cell type detection lets numeric values such as quantidade export as numbers.
            // Graphics are dropped, and the page background is not forced white.
            exporter.setParameter(JRXlsExporterParameter.IS_AUTO_DETECT_CELL_TYPE, Boolean.TRUE);
            exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, Boolean.FALSE);
            exporter.setParameter(JRXlsExporterParameter.IS_IGNORE_GRAPHICS, Boolean.TRUE);
            ByteArrayOutputStream xlsReport = new ByteArrayOutputStream();
            exporter.setParameter(JRXlsExporterParameter.OUTPUT_STREAM, xlsReport);
            exporter.exportReport();
            final JFileChooser arquivo = new JFileChooser();
            // Bytes are written only when the user approves the dialog; cancelling discards them.
            // The chosen path is used as is, and an existing file is overwritten.
            if (arquivo.showOpenDialog(arquivo) == JFileChooser.APPROVE_OPTION) {
                String cam = arquivo.getSelectedFile().getAbsoluteFile().toString();
                File f = new File(cam);
                byte[] bytes = xlsReport.toByteArray();
                fos = new FileOutputStream(f);
                fos.write(bytes);
                fos.close();
            }
       
        } catch (IOException ex) {
            Logger.getLogger(RptMapaPrecosXLS.class.getName()).log(Level.SEVERE, null, ex);
        } catch (JRException ex) {
            Logger.getLogger(RptMapaPrecosXLS.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            // On the success path fos is already closed; closing a FileOutputStream a second time
            // has no effect.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(RptMapaPrecosXLS.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * One Tabela per row of sql, in query order; an empty result gives an empty list. The query
     * must have the unit in column 1, the description in column 2, the quantity in column 3 and an
     * item id in column 5.
     */
    private List getRelatorio() {
        List lista = new ArrayList();

        EddyDataSource.Query qry = acesso.newQuery(sql);
        System.out.println(sql);
        while (qry.next()) {
            Tabela tab = new Tabela();
            // An SQL NULL unit becomes an empty string, so the cell shows nothing.
            if (qry.getObject(1) == null) {
                tab.setUnidade("");
            } else {
                tab.setUnidade(qry.getString(1));
            }
            tab.setDescricao(qry.getString(2));
            tab.setQuantidade(qry.getDouble(3));
            tab.setId_item(qry.getInt(5));                        
            
            lista.add(tab);
        }
        return lista;
    }

    /**
     * Same orgao lookup as the supplier report, but only orgao, estado, the fixed setor text and
     * param_vet[0..2] are passed, so param_vet needs at least three entries.
     */
    protected void parametrosRelatorio(Map parametros) {
        try {
            String estado = null, orgao = null, cidade = null;
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO "
                    + "WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            java.sql.ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            estado = qry.getString(4);
            cidade = qry.getString(3);
            parametros.put("orgao", orgao);
            parametros.put("estado", estado);
            parametros.put("setor", "Divisão de Licitações e Compras");
            parametros.put("processo", param_vet[0]);
            parametros.put("modalidade", param_vet[1]);
            parametros.put("id_processo", param_vet[2]);

            qry.getStatement().close();
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    protected JRDataSource obterFonteDados() {
        return new JRBeanCollectionDataSource(getRelatorio());
    }

    /**
     * Bean for one XLS row, read by the template through its getters.
     */
    public class Tabela {

        private Integer id_item;
        private String unidade;
        private Double quantidade;
        private String descricao;
        private Double valorUnitario;
        private Double valorTotal;

        public Integer getId_item() {
            return id_item;
        }

        public void setId_item(Integer id_item) {
            this.id_item = id_item;
        }

        
        public String getUnidade() {
            return unidade;
        }

        public void setUnidade(String unidade) {
            this.unidade = unidade;
        }

        public Double getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(Double quantidade) {
            this.quantidade = quantidade;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public Double getValorUnitario() {
            return valorUnitario;
        }

        public void setValorUnitario(Double valorUnitario) {

            this.valorUnitario = valorUnitario;
        }

        public Double getValorTotal() {
            return valorTotal;
        }

        public void setValorTotal(Double valorTotal) {
            this.valorTotal = valorTotal;
        }
    }
}
