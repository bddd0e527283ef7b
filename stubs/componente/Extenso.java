/* Replacement for the maker's library class componente.Extenso (not available): written from its callers. */
package componente;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** A money value written out in Portuguese: 1234.5 -> "mil duzentos e trinta e quatro reais e cinquenta centavos". */
public class Extenso {

    private static final String[] UNIDADES = {"zero", "um", "dois", "três", "quatro", "cinco", "seis", "sete", "oito", "nove",
        "dez", "onze", "doze", "treze", "quatorze", "quinze", "dezesseis", "dezessete", "dezoito", "dezenove"};
    private static final String[] DEZENAS = {"", "", "vinte", "trinta", "quarenta", "cinquenta", "sessenta", "setenta", "oitenta", "noventa"};
    private static final String[] CENTENAS = {"", "cento", "duzentos", "trezentos", "quatrocentos", "quinhentos", "seiscentos",
        "setecentos", "oitocentos", "novecentos"};
    private static final String[][] ESCALAS = {{"", ""}, {"mil", "mil"}, {"milhão", "milhões"}, {"bilhão", "bilhões"}, {"trilhão", "trilhões"}};

    private final BigDecimal valor;

    public Extenso(double valor) {
        this.valor = BigDecimal.valueOf(Math.abs(valor)).setScale(2, RoundingMode.HALF_UP);
    }

    @Override
    public String toString() {
        long reais = valor.longValue();
        int centavos = valor.remainder(BigDecimal.ONE).movePointRight(2).intValue();
        StringBuilder sb = new StringBuilder();
        if (reais > 0) {
            sb.append(inteiro(reais));
            sb.append(reais % 1000000 == 0 && reais >= 1000000 ? " de reais" : reais == 1 ? " real" : " reais");
        }
        if (centavos > 0) {
            if (sb.length() > 0) sb.append(" e ");
            sb.append(centena(centavos)).append(centavos == 1 ? " centavo" : " centavos");
        }
        return sb.length() == 0 ? "zero reais" : sb.toString();
    }

    private static String inteiro(long n) {
        String texto = "";
        int gruposAbaixo = 0; // nonzero groups already written (lower ones)
        int ultimoGrupo = 0;
        for (int escala = 0; n > 0; escala++, n /= 1000) {
            int grupo = (int) (n % 1000);
            if (grupo == 0) continue;
            String parte = escala == 1 && grupo == 1 ? "mil"
                    : centena(grupo) + (escala == 0 ? "" : " " + ESCALAS[escala][grupo == 1 ? 0 : 1]);
            if (gruposAbaixo > 0) {
                boolean e = gruposAbaixo == 1 && (ultimoGrupo < 100 || ultimoGrupo % 100 == 0);
                parte += e ? " e " : " ";
            }
            texto = parte + texto;
            gruposAbaixo++;
            ultimoGrupo = grupo;
        }
        return texto;
    }

    private static String centena(int n) {
        if (n == 100) return "cem";
        String c = CENTENAS[n / 100];
        int resto = n % 100;
        String d;
        if (resto == 0) {
            d = "";
        } else if (resto < 20) {
            d = UNIDADES[resto];
        } else {
            d = DEZENAS[resto / 10] + (resto % 10 == 0 ? "" : " e " + UNIDADES[resto % 10]);
        }
        if (c.isEmpty()) return d;
        return d.isEmpty() ? c : c + " e " + d;
    }
}
