/*
 * Holds one supplier's certificate record as plain fields, and each field is read and written only
 * through its own getter and setter pair, with no validation, conversion or side effect. Nothing
 * here touches the database, so whoever loads or saves the record fills and reads these fields.
 * Dates stay as text, so no parsing or range check happens here. A String field left unset reads
 * as null, while the two numeric fields read as 0.
 */
package obtanix;

/**
 * Certidões de um fornecedor guardadas no histórico (OBTANIX_HISTORICO_CERTIDAO)
 * antes de o cadastro em OBTANIX_DADOS_FORNECEDOR ser alterado. Datas no formato dd/mm/aaaa.
 */
public class CertidaoFornecedor {

    /**
     * Supplier code as a primitive int, so an unset record reports 0 rather than null, and a
     * caller cannot tell an unset code from a real code 0.
     */
    private int cod_fornecedor;
    /**
     * Organ key kept as text, null until set.
     */
    private String id_orgao;
    /**
     * The only fractional field: a double that defaults to 0.0 and carries no currency or rounding
     * rule of its own.
     */
    private double capital_social;
    /**
     * From here on, the dt_ fields hold dates as raw strings. Any text is accepted, including
     * empty or malformed values, and nothing in this class compares or orders them.
     */
    private String dt_vencimento;
    private String dt_fgts;
    /**
     * Free-text status, not a date, like situacao_cnpj and obs below.
     */
    private String situacao_cadastral;
    private String dt_div_ativa_uniao;
    private String dt_entidade_profissional;
    private String dt_inss;
    private String dt_icms;
    private String dt_div_ativa_municipal;
    private String dt_receita_federal;
    private String dt_alvara_sanitario;
    /**
     * Free-text note; no length limit is enforced here.
     */
    private String obs;
    private String dt_debitos_trabalhistas;
    private String dt_certidao_falencia;
    private String dt_certidao_estadual;
    private String dt_certidao_municipal;
    private String dt_contrato_social;
    private String situacao_cnpj;
    private String dt_irrf;
    /**
     * Kept as a String although it has no dt_ prefix, so whatever text the source holds is stored
     * as is.
     */
    private String balanco_ultimo_exercicio;

    public int getCod_fornecedor() {
        return cod_fornecedor;
    }

    public void setCod_fornecedor(int cod_fornecedor) {
        this.cod_fornecedor = cod_fornecedor;
    }

    public String getId_orgao() {
        return id_orgao;
    }

    public void setId_orgao(String id_orgao) {
        this.id_orgao = id_orgao;
    }

    public double getCapital_social() {
        return capital_social;
    }

    /**
     * Accepts any double, negatives and NaN included, without rounding.
     */
    public void setCapital_social(double capital_social) {
        this.capital_social = capital_social;
    }

    public String getDt_vencimento() {
        return dt_vencimento;
    }

    public void setDt_vencimento(String dt_vencimento) {
        this.dt_vencimento = dt_vencimento;
    }

    public String getDt_fgts() {
        return dt_fgts;
    }

    public void setDt_fgts(String dt_fgts) {
        this.dt_fgts = dt_fgts;
    }

    public String getSituacao_cadastral() {
        return situacao_cadastral;
    }

    public void setSituacao_cadastral(String situacao_cadastral) {
        this.situacao_cadastral = situacao_cadastral;
    }

    public String getDt_div_ativa_uniao() {
        return dt_div_ativa_uniao;
    }

    public void setDt_div_ativa_uniao(String dt_div_ativa_uniao) {
        this.dt_div_ativa_uniao = dt_div_ativa_uniao;
    }

    public String getDt_entidade_profissional() {
        return dt_entidade_profissional;
    }

    public void setDt_entidade_profissional(String dt_entidade_profissional) {
        this.dt_entidade_profissional = dt_entidade_profissional;
    }

    public String getDt_inss() {
        return dt_inss;
    }

    public void setDt_inss(String dt_inss) {
        this.dt_inss = dt_inss;
    }

    public String getDt_icms() {
        return dt_icms;
    }

    public void setDt_icms(String dt_icms) {
        this.dt_icms = dt_icms;
    }

    public String getDt_div_ativa_municipal() {
        return dt_div_ativa_municipal;
    }

    public void setDt_div_ativa_municipal(String dt_div_ativa_municipal) {
        this.dt_div_ativa_municipal = dt_div_ativa_municipal;
    }

    public String getDt_receita_federal() {
        return dt_receita_federal;
    }

    public void setDt_receita_federal(String dt_receita_federal) {
        this.dt_receita_federal = dt_receita_federal;
    }

    public String getDt_alvara_sanitario() {
        return dt_alvara_sanitario;
    }

    public void setDt_alvara_sanitario(String dt_alvara_sanitario) {
        this.dt_alvara_sanitario = dt_alvara_sanitario;
    }

    public String getObs() {
        return obs;
    }

    public void setObs(String obs) {
        this.obs = obs;
    }

    public String getDt_debitos_trabalhistas() {
        return dt_debitos_trabalhistas;
    }

    public void setDt_debitos_trabalhistas(String dt_debitos_trabalhistas) {
        this.dt_debitos_trabalhistas = dt_debitos_trabalhistas;
    }

    public String getDt_certidao_falencia() {
        return dt_certidao_falencia;
    }

    public void setDt_certidao_falencia(String dt_certidao_falencia) {
        this.dt_certidao_falencia = dt_certidao_falencia;
    }

    public String getDt_certidao_estadual() {
        return dt_certidao_estadual;
    }

    public void setDt_certidao_estadual(String dt_certidao_estadual) {
        this.dt_certidao_estadual = dt_certidao_estadual;
    }

    public String getDt_certidao_municipal() {
        return dt_certidao_municipal;
    }

    public void setDt_certidao_municipal(String dt_certidao_municipal) {
        this.dt_certidao_municipal = dt_certidao_municipal;
    }

    public String getDt_contrato_social() {
        return dt_contrato_social;
    }

    public void setDt_contrato_social(String dt_contrato_social) {
        this.dt_contrato_social = dt_contrato_social;
    }

    public String getSituacao_cnpj() {
        return situacao_cnpj;
    }

    public void setSituacao_cnpj(String situacao_cnpj) {
        this.situacao_cnpj = situacao_cnpj;
    }

    public String getDt_irrf() {
        return dt_irrf;
    }

    public void setDt_irrf(String dt_irrf) {
        this.dt_irrf = dt_irrf;
    }

    public String getBalanco_ultimo_exercicio() {
        return balanco_ultimo_exercicio;
    }

    /**
     * Like every setter here, it only assigns the field, so passing null clears it.
     */
    public void setBalanco_ultimo_exercicio(String balanco_ultimo_exercicio) {
        this.balanco_ultimo_exercicio = balanco_ultimo_exercicio;
    }
}
