/* Stand-in for the ChipCraft SDK start-up code: one label, so that it assembles and links on the host too. */
    .text
    .globl cc_startup
cc_startup:
    nop
    .section .note.GNU-stack,"",@progbits
