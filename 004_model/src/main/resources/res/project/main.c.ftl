/* ${ProjName}: main program of a ChipCraft SDK project. */
<#if ArchMainInclude??>
#include <${ArchMainInclude}.h>
</#if>
#include <board.h>
#include <uart.h>

int main(void)
{
    uart_puts("Hello from ${ProjName} on ");
    uart_puts(board_name());
    uart_puts("\n");
    return 0;
}
