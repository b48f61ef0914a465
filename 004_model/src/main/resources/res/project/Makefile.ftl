# Makefile of ${ProjName}: builds build/${ProjName} and build/${ProjName}.srec with the ChipCraft SDK's rules.
PROJECT := ${ProjName}
SOURCES := $(wildcard *.c *.S)
include $(CHIPCRAFT_SDK_HOME)/common/generic.mk
