package obtanix;

import componente.Acesso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Ata de sessão pública de texto fixo (modelos ata_pregao3*): os mesmos dados
 * da ata de sessão do pregão (proponentes, propostas, lances, negociação e
 * classificação por item) com os demais campos do processo e a comissão que
 * assina.
 */
public class RptAtaFixa extends RptAtaSessaoPregao {

    private final String[] param_vet;
    private final String todosMembros;
    private final String[] membros;
    private final String presidente;
    private final boolean exibirNumeracao;
    private final boolean taxa;
    private final boolean modelo2;

    /**
     * @param sql proponentes (nome, representante)
     * @param sql2 itens (unidade, descricao, quantidade, id_processo_item, ordem)
     * @param todosMembros membros da comissão do processo, cada um precedido de vírgula
     * @param membros membros da comissão do processo (sem o presidente)
     * @param presidente presidente da comissão do processo
     */
    public RptAtaFixa(Acesso acesso, String sql, String sql2, String[] param_vet, String caminhoRelatorio,
            String todosMembros, String[] membros, String presidente, boolean exibirNumeracao, boolean taxa, boolean modelo2) {
        super(acesso, sql, sql2, "", param_vet, caminhoRelatorio);
        this.param_vet = param_vet;
        this.todosMembros = todosMembros;
        this.membros = membros;
        this.presidente = presidente;
        this.exibirNumeracao = exibirNumeracao;
        this.taxa = taxa;
        this.modelo2 = modelo2;
    }

    public static class Membro {

        private final String nome;

        public Membro(String nome) {
            this.nome = nome;
        }

        public String getNome() {
            return nome;
        }
    }

    @Override
    protected void parametrosRelatorio(Map parametros) {
        super.parametrosRelatorio(parametros);

        parametros.put("membro4", param_vet[11]);
        parametros.put("membro5", param_vet[12]);
        parametros.put("obs_paralisacao", param_vet[13]);
        parametros.put("objeto", param_vet[14]);
        parametros.put("hr_ab_envelopes", param_vet[15]);
        parametros.put("obs_itens_descricao", param_vet[16]);
        parametros.put("obs_recurso", param_vet[18]);
        parametros.put("obs_memorial", param_vet[19]);

        // comissão do processo; sem ela, a do cadastro de comissões
        if (presidente != null && !presidente.isEmpty()) {
            parametros.put("presidente", presidente);
        }
        List lista_membros = new ArrayList();
        for (String membro : membros) {
            if (membro != null) {
                lista_membros.add(new Membro(membro));
            }
        }
        parametros.put("membros", todosMembros.startsWith(",") ? todosMembros.substring(1) : todosMembros);
        parametros.put("lista_membros", new JRBeanCollectionDataSource(lista_membros));

        parametros.put("exibir_numeracao", exibirNumeracao);
        parametros.put("taxa", taxa);
        parametros.put("modelo2", modelo2);
    }
}
