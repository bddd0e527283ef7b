/*
 * Builds the lot annex report: for each process item listed in ht2 it queries that item's lot
 * lines and turns each line into a Tabela bean tagged with the item's lot label. obterFonteDados
 * wraps that list for Jasper, and parametrosRelatorio fills the header from the organ record, the
 * logged-in user and param_vet.
 */
package obtanix;

import componente.Acesso;
import componente.Util;

import eddydata.modelo.abstrato.ModeloAbstratoRelatorio;

import java.awt.Toolkit;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

public class RptAnexoLote extends ModeloAbstratoRelatorio {

    private Connection transacao;
    private String[] param_vet;
    /**
     * Must be keyed by Integer 0 to size-1. Each value is a Vector whose element 0 is the process
     * item id and whose element 1 is the lot label String.
     */
    private Hashtable ht2;
    private Acesso acesso;

    public RptAnexoLote(Acesso acesso, String[] param_vet, Hashtable ht2) {
        super(1, "/rpt/anexo_lotes.jasper");
        this.acesso = acesso;
        this.transacao = acesso.getConexao();
        this.param_vet = param_vet;
        this.ht2 = ht2;
    }

    /**
     * Issues one query per ht2 entry and merges all rows in ht2 key order. If no item has lot
     * lines, the list is empty.
     */
    private List getRelatorio() {
        try {
            List lista = new ArrayList();
            String sql = "select id_material, descricao, quantidade from obtanix_processo_lote where id_processo_item = ?";

            // Progress is counted per ht2 entry, not per fetched row, so the total set here
            // matches the increments below.
            super.setQuantidadeRegistro(ht2.size());
            for (int i = 0; i < ht2.size(); i++) {
                // A missing key makes ht2.get(i) return null and the Vector read throw.
                PreparedStatement stmt = transacao.prepareStatement(sql);
                stmt.setObject(1, ((Vector) ht2.get(i)).get(0));
                ResultSet qry = stmt.executeQuery();
                while (qry.next()) {
                    Tabela tab = new Tabela();
                    tab.setId_material(qry.getString(1));
                    tab.setDescricao(qry.getString(2));
                    tab.setQuantidade(qry.getDouble(3));
                    // Every row from the same item carries that item's lot label.
                    tab.setLote((String) ((Vector) ht2.get(i)).get(1));
                    lista.add(tab);
                }
                qry.getStatement().close();
                qry.close();
                super.incrementarProgresso();
            }
            return lista;
        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    protected void parametrosRelatorio(Map parametros) {
        try {
            String estado = null;
            String orgao = null;
            ImageIcon brasao = new ImageIcon();
            String sql = "SELECT NOME, BRASAO, CIDADE, ESTADO, ENDERECO FROM CONTABIL_ORGAO WHERE ID_ORGAO = " + Util.quotarStr(Global.Orgao.id);
            byte[] brasao_bytes = null;

            ResultSet qry = transacao.createStatement().executeQuery(sql);
            qry.next();
            orgao = qry.getString(1);
            brasao_bytes = qry.getBytes(2);
            estado = qry.getString(4);

            // Combines the current user's name with today's date formatted by Util, for example
            // "name - " followed by the date.
            String usuario_data = Global.Usuario.nome + " - ";
            usuario_data += Util.parseSqlToBrDate(new Date());

            if (brasao_bytes != null) {
                brasao.setImage(Toolkit.getDefaultToolkit().createImage(brasao_bytes));
            }

            // param_vet needs at least three entries: process, modality and process id.
            parametros.put("orgao", orgao);
            parametros.put("logo", brasao.getImage());
            parametros.put("estado", estado);
            parametros.put("usuario_data", usuario_data);
            parametros.put("processo", param_vet[0]);
            parametros.put("modalidade", param_vet[1]);
            parametros.put("id_processo", param_vet[2]);
            qry.getStatement().close();

        } catch (SQLException ex) {
            throw new RuntimeException(ex);
        }

    }

    @Override
    protected JRDataSource obterFonteDados() {
        return new JRBeanCollectionDataSource(this.getRelatorio());
    }

    /**
     * Bean read by JRBeanCollectionDataSource through its getters. The property names must match
     * the field names in anexo_lotes.jasper.
     */
    public class Tabela {

        private String id_material;
        private String descricao;
        private String lote;
        private Double quantidade;

        public String getId_material() {
            return id_material;
        }

        public void setId_material(String id_material) {
            this.id_material = id_material;
        }

        public String getDescricao() {
            return descricao;
        }

        public void setDescricao(String descricao) {
            this.descricao = descricao;
        }

        public Double getQuantidade() {
            return quantidade;
        }

        public void setQuantidade(Double quantidade) {
            this.quantidade = quantidade;
        }

        public String getLote() {
            return lote;
        }

        public void setLote(String lote) {
            this.lote = lote;
        }
    }
}
